/*
 * Keeps one process-wide session for a SyncService subclass. bind stops any earlier session and
 * starts a new one, and getSession returns the session that bind last started, or null before any
 * bind.
 */
package app.security;

import android.content.Context;

public class SyncServiceManager<T extends SyncService> {

    private static SyncServiceManager instance;
    private static ServiceSession session;

    public static SyncServiceManager getInstance() {
        synchronized (SyncServiceManager.class) {
            if (instance == null)
                instance = new SyncServiceManager();
        }

        return instance;
    }

    public void bind(Context context, Class<T> serviceClass) {
        if (session != null) {
            session.stop();
        }
        session = ServiceLauncher.create(context, serviceClass);
        session.start();
    }

    public ServiceSession getSession() {
        return session;
    }
}
