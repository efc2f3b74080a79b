// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.db;

import com.google.gson.JsonElement;

import org.matrix.androidsdk.listeners.IMXMediaUploadListener;
import org.matrix.androidsdk.rest.client.RestExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Uploads to POST /_matrix/media/r0/upload; the answer's content_uri is the mxc:// URI. */
public class MXMediaCache {
    private final RestExecutor rest;

    public MXMediaCache(RestExecutor rest) {
        this.rest = rest;
    }

    public void uploadContent(InputStream contentStream, String filename, String mimeType, String uploadId,
                              IMXMediaUploadListener listener) {
        rest.queue(() -> {
            rest.post(() -> listener.onUploadStart(uploadId));
            byte[] data;
            try {
                data = readAll(contentStream);
            } catch (IOException e) {
                rest.post(() -> listener.onUploadError(uploadId, -1, e.getMessage()));
                return;
            }
            try {
                String contentUri = upload(rest, data, mimeType, filename);
                IMXMediaUploadListener.UploadStats stats = new IMXMediaUploadListener.UploadStats();
                // This stub reports progress once, at 100 and after the whole body is sent, and
                // never fills the timing and bit-rate fields, while the SDK reports progress as
                // the upload runs.
                stats.mProgress = 100;
                stats.mUploadedSize = data.length;
                stats.mFileSize = data.length;
                rest.post(() -> {
                    listener.onUploadProgress(uploadId, stats);
                    listener.onUploadComplete(uploadId, contentUri);
                });
            } catch (RestExecutor.MatrixException e) {
                rest.post(() -> listener.onUploadError(uploadId, e.status, e.error.getMessage()));
            } catch (Exception e) {
                rest.post(() -> listener.onUploadError(uploadId, -1, e.getMessage()));
            }
        });
    }

    /** Blocking upload; returns the mxc:// URI. */
    public static String upload(RestExecutor rest, byte[] data, String mimeType, String filename)
            throws IOException, RestExecutor.MatrixException {
        HttpUrl.Builder url = rest.mediaApi("upload");
        if (filename != null) {
            url.addQueryParameter("filename", filename);
        }
        MediaType type = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
        Request request = rest.request(url.build()).post(RequestBody.create(type, data)).build();
        JsonElement json = rest.execute(request);
        JsonElement uri = json.isJsonObject() ? json.getAsJsonObject().get("content_uri") : null;
        if (uri == null || uri.isJsonNull()) {
            throw new IllegalStateException("Upload answer without content_uri");
        }
        return uri.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
