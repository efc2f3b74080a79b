// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model.message;

/** The "info" of an image message; sizes are 0 when the sender gave none. */
public class ImageInfo {
    public String mimetype;
    public Integer w = 0;
    public Integer h = 0;
    public Long size;
    public Integer orientation;
    public String thumbnail_url;
    public ThumbnailInfo thumbnail_info;

    public static class ThumbnailInfo {
        public String mimetype;
        public Integer w;
        public Integer h;
        public Long size;
    }
}
