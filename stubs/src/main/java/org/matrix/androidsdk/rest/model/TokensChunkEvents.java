// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model;

import java.util.List;

/** A page of room events with the pagination tokens around it. */
public class TokensChunkEvents {
    public String start;
    public String end;
    public List<Event> chunk;
}
