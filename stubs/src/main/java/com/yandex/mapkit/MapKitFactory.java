// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit;

import android.content.Context;

public final class MapKitFactory {
    private static String apiKey;
    private static MapKit instance;

    private MapKitFactory() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new MapKit(context == null ? null : context.getApplicationContext());
        }
    }

    public static synchronized MapKit getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MapKitFactory.initialize() has not been called");
        }
        return instance;
    }
}
