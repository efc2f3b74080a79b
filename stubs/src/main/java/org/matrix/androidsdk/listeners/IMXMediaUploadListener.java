// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.listeners;

/** Progress and result of one upload to the media repository; called on the main thread. */
public interface IMXMediaUploadListener {
    class UploadStats {
        public int mProgress;
        public int mUploadedSize;
        public int mFileSize;
        public int mElapsedTime;
        public int mBitRate;
        public int mEstimatedRemainingTime;

        @Override
        public String toString() {
            return "UploadStats{" + mUploadedSize + "/" + mFileSize + " bytes}";
        }
    }

    void onUploadStart(String uploadId);

    void onUploadProgress(String uploadId, UploadStats uploadStats);

    void onUploadCancel(String uploadId);

    void onUploadError(String uploadId, int serverResponseCode, String serverErrorMessage);

    void onUploadComplete(String uploadId, String contentUri);
}
