// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk;

import android.content.Context;

import com.google.gson.JsonElement;

import org.matrix.androidsdk.core.ContentManager;
import org.matrix.androidsdk.core.Log;
import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.data.MyUser;
import org.matrix.androidsdk.db.MXMediaCache;
import org.matrix.androidsdk.rest.client.ProfileRestClient;
import org.matrix.androidsdk.rest.client.PushersRestClient;
import org.matrix.androidsdk.rest.client.RestExecutor;
import org.matrix.androidsdk.rest.client.RoomsRestClient;
import org.matrix.androidsdk.rest.model.login.Credentials;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * One signed-in account on one homeserver. The event stream is a background loop of
 * GET /_matrix/client/r0/sync long polls (the first one without "since" and with timeout 0);
 * each answer goes to the data handler, whose listeners hear of it on the main thread.
 */
public class MXSession {
    private static final String LOG_TAG = "MXSession";
    private static final int SYNC_TIMEOUT_MS = 30000;
    private static final long RETRY_DELAY_MS = 5000;

    private final HomeServerConnectionConfig config;
    private final Credentials credentials;
    private final MXDataHandler dataHandler;
    private final Context context;
    private final RestExecutor rest;
    private final ProfileRestClient profileRestClient;
    private final RoomsRestClient roomsRestClient;
    private final PushersRestClient pushersRestClient;
    private final ContentManager contentManager;
    private final MXMediaCache mediaCache;

    private volatile boolean streaming;
    private volatile Thread syncThread;
    private volatile Call syncCall;

    private MXSession(HomeServerConnectionConfig config, MXDataHandler dataHandler, Context context) {
        this.config = config;
        this.credentials = config.getCredentials() != null ? config.getCredentials() : dataHandler.getCredentials();
        this.dataHandler = dataHandler;
        this.context = context != null ? context.getApplicationContext() : null;
        this.rest = new RestExecutor(config.getHomeserverUri(), credentials);
        dataHandler.attach(rest);
        this.profileRestClient = new ProfileRestClient(rest);
        this.roomsRestClient = new RoomsRestClient(rest);
        this.pushersRestClient = new PushersRestClient(rest);
        this.contentManager = new ContentManager(rest);
        this.mediaCache = new MXMediaCache(rest);
    }

    public HomeServerConnectionConfig getHomeServerConfig() {
        return config;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public MXDataHandler getDataHandler() {
        return dataHandler;
    }

    public Context getContext() {
        return context;
    }

    public MyUser getMyUser() {
        return dataHandler.getMyUser();
    }

    public String getMyUserId() {
        return dataHandler.getUserId();
    }

    /** Token of the last handled /sync, null before the first. */
    public String getCurrentSyncToken() {
        return dataHandler.getStore().getEventStreamToken();
    }

    public ProfileRestClient getProfileApiClient() {
        return profileRestClient;
    }

    public RoomsRestClient getRoomsApiClient() {
        return roomsRestClient;
    }

    public PushersRestClient getPushersRestClient() {
        return pushersRestClient;
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    public MXMediaCache getMediaCache() {
        return mediaCache;
    }

    /** Starts the /sync loop from the given token (null: from scratch); no-op while running. */
    public synchronized void startEventStream(String initialToken) {
        if (streaming) {
            return;
        }
        streaming = true;
        dataHandler.onStoreReady();
        Thread thread = new Thread(() -> syncLoop(initialToken), "mx-sync");
        thread.setDaemon(true);
        syncThread = thread;
        thread.start();
    }

    public synchronized void stopEventStream() {
        streaming = false;
        Call call = syncCall;
        if (call != null) {
            call.cancel();
        }
        Thread thread = syncThread;
        syncThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public boolean isEventStreamRunning() {
        return streaming;
    }

    private void syncLoop(String initialToken) {
        Thread self = Thread.currentThread();
        String since = initialToken;
        while (streaming && syncThread == self) {
            HttpUrl.Builder url = rest.clientApi("sync")
                    .addQueryParameter("timeout", since == null ? "0" : String.valueOf(SYNC_TIMEOUT_MS));
            if (since != null) {
                url.addQueryParameter("since", since);
            }
            try {
                Call call = rest.newCall(rest.request(url.build()).get().build());
                syncCall = call;
                if (!streaming || syncThread != self) {
                    break;
                }
                JsonElement json = rest.execute(call);
                if (!streaming || syncThread != self) {
                    break;
                }
                String next = dataHandler.handleSync(json.getAsJsonObject(), since);
                if (next != null) {
                    since = next;
                }
            } catch (RestExecutor.MatrixException e) {
                Log.e(LOG_TAG, "sync refused: " + e.error);
                dataHandler.onSyncError(e.error);
                if (e.status == 401 || MatrixError.UNKNOWN_TOKEN.equals(e.error.errcode)) {
                    // the access token is no longer valid: stop instead of hammering the server
                    streaming = false;
                    break;
                }
                pause();
            } catch (IOException e) {
                if (!streaming || syncThread != self) {
                    break;
                }
                Log.e(LOG_TAG, "sync failed: " + e);
                pause();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "sync answer not handled: " + e, e);
                pause();
            }
        }
        syncCall = null;
    }

    private static void pause() {
        try {
            Thread.sleep(RETRY_DELAY_MS);
        } catch (InterruptedException e) {
            // stopEventStream wakes the loop up; it then sees that streaming is off
        }
    }

    public static class Builder {
        private final HomeServerConnectionConfig config;
        private final MXDataHandler dataHandler;
        private final Context context;

        public Builder(HomeServerConnectionConfig config, MXDataHandler dataHandler, Context context) {
            this.config = config;
            this.dataHandler = dataHandler;
            this.context = context;
        }

        public MXSession build() {
            return new MXSession(config, dataHandler, context);
        }
    }
}
