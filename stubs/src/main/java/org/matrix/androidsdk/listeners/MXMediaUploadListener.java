// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.listeners;

/** IMXMediaUploadListener that ignores everything; override what is needed. */
public class MXMediaUploadListener implements IMXMediaUploadListener {
    @Override
    public void onUploadStart(String uploadId) {
    }

    @Override
    public void onUploadProgress(String uploadId, UploadStats uploadStats) {
    }

    @Override
    public void onUploadCancel(String uploadId) {
    }

    @Override
    public void onUploadError(String uploadId, int serverResponseCode, String serverErrorMessage) {
    }

    @Override
    public void onUploadComplete(String uploadId, String contentUri) {
    }
}
