/*
 * Keeps one process-wide session for a SessionService subclass. A lazily created singleton's bind
 * stops and replaces the shared static session, so getSession returns the session that bind last
 * started, or null before any bind.
 */
package app.security;

import android.content.Context;

public class SessionServiceManager<T extends SessionService> {

    private static SessionServiceManager instance;
    private static ServiceSession session;

    public static SessionServiceManager getInstance() {
        synchronized (SessionServiceManager.class) {
            if (instance == null)
                instance = new SessionServiceManager();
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
