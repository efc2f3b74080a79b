// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.matrix.androidsdk.rest.model.Event;

/** A message about to be sent: text, or a file/picture given by its Uri; holds its local event. */
public class RoomMediaMessage {

    /** Told when the local event of the message exists (it is then being sent) or could not be made. */
    public interface EventCreationListener {
        void onEventCreated(RoomMediaMessage roomMediaMessage);

        void onEventCreationFailed(RoomMediaMessage roomMediaMessage, String errorMessage);

        void onEncryptionFailed(RoomMediaMessage roomMediaMessage);
    }

    private final Uri uri;
    private final CharSequence text;
    private final String htmlText;
    private final String format;
    private String messageType;
    private Event event;

    public RoomMediaMessage(Uri uri) {
        this.uri = uri;
        this.text = null;
        this.htmlText = null;
        this.format = null;
    }

    public RoomMediaMessage(CharSequence text, String htmlText, String format) {
        this.uri = null;
        this.text = text;
        this.htmlText = htmlText;
        this.format = format;
        this.messageType = "m.text";
    }

    public Uri getUri() {
        return uri;
    }

    public CharSequence getText() {
        return text;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public String getFormat() {
        return format;
    }

    /** m.text, m.image or m.file; known for media once the local event exists. */
    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getMimeType(Context context) {
        if (uri == null) {
            return null;
        }
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        }
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null && !extension.isEmpty()) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        return type != null ? type : "application/octet-stream";
    }

    public String getFileName(Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            } catch (RuntimeException ignored) {
                // fall back to the last path segment
            }
        }
        return uri.getLastPathSegment();
    }
}
