/*
 * Opens the SharedPreferences store named after the context's package, so callers whose contexts
 * share a package reach the same store.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public static SharedPreferences getDefaultPreferences(Context context) {
        return context.getSharedPreferences(getPreferencesName(context), getPreferencesMode());
    }

    private static String getPreferencesName(Context context) {
        // For package a.b this yields a.b_preferences.
        return context.getPackageName() + "_preferences";
    }

    // Context.MODE_PRIVATE
    private static int getPreferencesMode() {
        return 0;
    }
}
