// Stand-in for AppMetrica Push (com.yandex.metrica.push), not served here (mobmetricalib itself is served).
// init only remembers that push handling was set up for this process; no push service is contacted.
package com.yandex.metrica.push;

import android.content.Context;
import android.util.Log;

public final class YandexMetricaPush {

    private static Context appContext;

    private YandexMetricaPush() {
    }

    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Log.d("YandexMetricaPush", "initialised for " + appContext.getPackageName());
        }
    }
}
