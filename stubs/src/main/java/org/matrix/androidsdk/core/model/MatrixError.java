// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.core.model;

/** Error body of the client-server API: {"errcode": ..., "error": ...}. */
public class MatrixError {
    public static final String UNKNOWN = "M_UNKNOWN";
    public static final String UNKNOWN_TOKEN = "M_UNKNOWN_TOKEN";
    public static final String NOT_FOUND = "M_NOT_FOUND";

    public String errcode;
    public String error;

    public MatrixError() {
    }

    public MatrixError(String errcode, String error) {
        this.errcode = errcode;
        this.error = error;
    }

    public String getMessage() {
        return error != null ? error : errcode;
    }

    public String getLocalizedMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "MatrixError{" + errcode + ": " + error + "}";
    }
}
