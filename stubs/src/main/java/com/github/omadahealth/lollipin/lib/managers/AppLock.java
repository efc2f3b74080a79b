// Stand-in for LolliPin (com.github.omadahealth.lollipin.lib), not served here. Keeps the PIN (salted SHA-256
// only), the timeout and the logo in SharedPreferences and, while enabled, watches the app's activities:
// when one comes to the front after the app was away for at least the timeout and a PIN is set, the PIN
// screen is started over it to unlock.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class AppLock {

    public static final String EXTRA_TYPE = "type";
    /**
     * LolliPin also defines 2 and 3 for changing and confirming the PIN; this stub has neither
     * type.
     */
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int UNLOCK_PIN = 4;

    public static final long DEFAULT_TIMEOUT = 10_000L;

    private static final String PREFS = "lollipin_app_lock";
    private static final String KEY_HASH = "passcode_hash";
    private static final String KEY_SALT = "passcode_salt";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_LOGO = "logo_id";
    private static final String KEY_LAST_ACTIVE = "last_active";

    private final Context context;
    private final Class<? extends AppLockActivity> activityClass;
    private final SharedPreferences prefs;
    private boolean enabled;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof AppLockActivity) && shouldLock()) {
                activity.startActivity(new Intent(activity, activityClass).putExtra(EXTRA_TYPE, UNLOCK_PIN));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!(activity instanceof AppLockActivity)) {
                setLastActiveMillis(System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    AppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.activityClass = activityClass;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void enable() {
        if (!enabled && context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(callbacks);
        }
        enabled = true;
    }

    void disable() {
        if (enabled && context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(callbacks);
        }
        enabled = false;
    }

    boolean isEnabled() {
        return enabled;
    }

    /** Stops watching the activities and forgets the PIN and every setting. */
    public void disableAndRemoveConfiguration() {
        disable();
        prefs.edit().clear().apply();
    }

    public void setTimeout(long timeoutMillis) {
        prefs.edit().putLong(KEY_TIMEOUT, timeoutMillis).apply();
    }

    public long getTimeout() {
        return prefs.getLong(KEY_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public void setLogoId(int logoId) {
        prefs.edit().putInt(KEY_LOGO, logoId).apply();
    }

    public int getLogoId() {
        return prefs.getInt(KEY_LOGO, 0);
    }

    /** Stores the PIN; null removes it, which turns the lock off. */
    public void setPasscode(String passcode) {
        if (passcode == null) {
            prefs.edit().remove(KEY_HASH).remove(KEY_SALT).apply();
            return;
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        prefs.edit().putString(KEY_SALT, saltText).putString(KEY_HASH, hash(saltText, passcode)).apply();
    }

    public boolean checkPasscode(String passcode) {
        String salt = prefs.getString(KEY_SALT, null);
        String stored = prefs.getString(KEY_HASH, null);
        if (passcode == null || salt == null || stored == null) {
            return false;
        }
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(salt, passcode).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isPasscodeSet() {
        return prefs.contains(KEY_HASH);
    }

    long getLastActiveMillis() {
        return prefs.getLong(KEY_LAST_ACTIVE, 0L);
    }

    void setLastActiveMillis(long millis) {
        prefs.edit().putLong(KEY_LAST_ACTIVE, millis).apply();
    }

    boolean shouldLock() {
        if (!isPasscodeSet()) {
            return false;
        }
        long last = getLastActiveMillis();
        return last == 0L || System.currentTimeMillis() - last >= getTimeout();
    }

    private static String hash(String salt, String passcode) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            md.update(passcode.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
