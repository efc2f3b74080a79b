// Stand-in for LolliPin (com.github.omadahealth.lollipin.lib), not served here: the process-wide holder of the
// app lock; enableAppLock ties the lock to the app's activities and names the PIN screen to show.
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

public class LockManager {

    private static LockManager instance;

    private AppLock appLock;

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    public void enableAppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        if (appLock != null) {
            appLock.disable();
        }
        appLock = new AppLock(context, activityClass);
        appLock.enable();
    }

    public boolean isAppLockEnabled() {
        return appLock != null && appLock.isEnabled();
    }

    public AppLock getAppLock() {
        return appLock;
    }
}
