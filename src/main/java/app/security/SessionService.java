package app.security;

import android.app.Service;

/**
 * Base of the services run through SessionServiceManager.
 */
public abstract class SessionService extends Service {
}
