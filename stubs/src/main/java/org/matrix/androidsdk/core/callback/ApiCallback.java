// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.core.callback;

import org.matrix.androidsdk.core.model.MatrixError;

/** Result of a request; always called on the main thread. */
public interface ApiCallback<T> {
    void onSuccess(T info);

    /** The homeserver could not be reached. */
    void onNetworkError(Exception e);

    /** The homeserver answered with an error. */
    void onMatrixError(MatrixError e);

    /** Anything else, e.g. an answer that could not be read. */
    void onUnexpectedError(Exception e);
}
