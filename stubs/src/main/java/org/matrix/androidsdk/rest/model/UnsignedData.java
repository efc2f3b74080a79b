// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model;

import com.google.gson.JsonElement;

/** The "unsigned" part of an event; transaction_id comes back only to the device that sent it. */
public class UnsignedData {
    public Long age;
    public String transaction_id;
    public JsonElement prev_content;
}
