/*
 * Wraps startService and stopService for one service class behind a ServiceSession, so callers can
 * start and stop it without building intents.
 */
package app.security;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Makes a session that starts and stops one service class.
 */
public final class ServiceLauncher {

    private ServiceLauncher() {
    }

    public static ServiceSession create(final Context context, Class<? extends Service> serviceClass) {
        // One intent is built here and used by both calls, so start and stop always target the
        // same component.
        final Intent intent = new Intent(context, serviceClass);
        return new ServiceSession() {
            @Override
            public void start() {
                context.startService(intent);
            }

            @Override
            public void stop() {
                context.stopService(intent);
            }
        };
    }
}
