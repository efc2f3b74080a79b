// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model.message;

/** Content of an m.image message. */
public class ImageMessage extends Message {
    public String url;
    public ImageInfo info = new ImageInfo();

    public ImageMessage() {
        msgtype = MSGTYPE_IMAGE;
    }

    public String getThumbnailUrl() {
        return info != null ? info.thumbnail_url : null;
    }

    /** EXIF orientation given by the sender, 0 when unknown. */
    public int getOrientation() {
        return info != null && info.orientation != null ? info.orientation : 0;
    }
}
