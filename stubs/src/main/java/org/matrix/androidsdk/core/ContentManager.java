// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.core;

import org.matrix.androidsdk.rest.client.RestExecutor;

import okhttp3.HttpUrl;

/** Turns mxc://server/mediaId content URIs into HTTP URLs of the homeserver's media repository. */
public class ContentManager {
    public static final String MATRIX_CONTENT_URI_SCHEME = "mxc://";

    private final RestExecutor rest;

    public ContentManager(RestExecutor rest) {
        this.rest = rest;
    }

    /** .../_matrix/media/r0/download/server/mediaId; http(s) URLs pass through; null otherwise. */
    public String getDownloadableUrl(String contentUrl, boolean isEncrypted) {
        String[] parts = mxcParts(contentUrl);
        if (parts == null) {
            return passThrough(contentUrl);
        }
        return rest.mediaApi("download", parts[0], parts[1]).build().toString();
    }

    /** .../_matrix/media/r0/thumbnail/server/mediaId?width=&height=&method= (scale or crop). */
    public String getDownloadableThumbnailUrl(String contentUrl, int width, int height, String method) {
        String[] parts = mxcParts(contentUrl);
        if (parts == null) {
            return passThrough(contentUrl);
        }
        return rest.mediaApi("thumbnail", parts[0], parts[1])
                .addQueryParameter("width", String.valueOf(width))
                .addQueryParameter("height", String.valueOf(height))
                .addQueryParameter("method", method)
                .build().toString();
    }

    private static String[] mxcParts(String contentUrl) {
        if (contentUrl == null || !contentUrl.startsWith(MATRIX_CONTENT_URI_SCHEME)) {
            return null;
        }
        String rest = contentUrl.substring(MATRIX_CONTENT_URI_SCHEME.length());
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int slash = rest.indexOf('/');
        if (slash <= 0 || slash == rest.length() - 1) {
            return null;
        }
        return new String[]{rest.substring(0, slash), rest.substring(slash + 1)};
    }

    private static String passThrough(String url) {
        return url != null && HttpUrl.parse(url) != null ? url : null;
    }
}
