package app.security;

import android.app.Service;

/**
 * Base of the services run through SyncServiceManager.
 */
public abstract class SyncService extends Service {
}
