/*
 * A batch of LogRequest values, created through a and read through c. b provides a JSON
 * DataEncoder configured for this type.
 */
package log.batch;

import com.google.android.datatransport.cct.internal.AutoBatchedLogRequestEncoder;
import com.google.android.datatransport.cct.internal.LogRequest;
import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.util.List;

/**
 * A batch of log requests.
 */
@AutoValue
public abstract class BatchedLogRequest {

    /**
     * Delegates to AutoValue_BatchedLogRequest, so a null list throws NullPointerException.
     */
    public static BatchedLogRequest a(List<LogRequest> logRequests) {
        return new AutoValue_BatchedLogRequest(logRequests);
    }

    public abstract List<LogRequest> c();

    /**
     * Builds a new encoder on every call, using AutoBatchedLogRequestEncoder.CONFIG and leaving
     * null values out of the output.
     */
    public static DataEncoder b() {
        return new JsonDataEncoderBuilder()
                .configureWith(AutoBatchedLogRequestEncoder.CONFIG)
                .ignoreNullValues(true)
                .build();
    }

}
