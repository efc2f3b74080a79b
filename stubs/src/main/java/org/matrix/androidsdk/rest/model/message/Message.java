// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model.message;

/** Content of an m.room.message event. */
public class Message {
    public static final String MSGTYPE_TEXT = "m.text";
    public static final String MSGTYPE_EMOTE = "m.emote";
    public static final String MSGTYPE_NOTICE = "m.notice";
    public static final String MSGTYPE_IMAGE = "m.image";
    public static final String MSGTYPE_FILE = "m.file";
    public static final String FORMAT_MATRIX_HTML = "org.matrix.custom.html";

    public String msgtype;
    public String body;
    public String format;
    public String formatted_body;
}
