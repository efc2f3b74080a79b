// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit;

import android.content.Context;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

public class MapKit {
    private final Context context;
    private int startCount;

    MapKit(Context context) {
        this.context = context;
    }

    /** Counts start/stop pairs; the stand-in has no engine to resume or pause. */
    public void onStart() {
        startCount++;
    }

    public void onStop() {
        if (startCount > 0) {
            startCount--;
        }
    }

    public boolean isStarted() {
        return startCount > 0;
    }

    public UserLocationLayer createUserLocationLayer(MapWindow mapWindow) {
        return new UserLocationLayer(mapWindow);
    }
}
