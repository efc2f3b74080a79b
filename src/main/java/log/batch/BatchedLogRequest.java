package log.batch;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.DataEncoder;

import java.util.List;

/**
 * A batch of log requests.
 */
@AutoValue
public abstract class BatchedLogRequest {

    /**
     * Throws NullPointerException when logRequests is null.
     */
    public static BatchedLogRequest a(List<m_2> logRequests) {
        return new AutoValue_BatchedLogRequest(logRequests);
    }

    public abstract List<m_2> c();

    /**
     * Builds an encoder from the configuration in b_2.a; it is created anew on every call, so
     * callers should keep it rather than calling b() each time.
     */
    public static DataEncoder b() {
        return new ra.d_2()
                .i(b_2.a)
                .j(true)
                .h();
    }

}
