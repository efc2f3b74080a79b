// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

/** Entry points through which the stand-in MapView hands gestures to its Map. */
public final class MapGestures {
    private MapGestures() {
    }

    public static boolean tap(Map map, float x, float y, float radiusPx) {
        return map.tap(x, y, radiusPx);
    }

    public static void pan(Map map, CameraPosition position, boolean finished) {
        map.moveByGesture(position, finished);
    }
}
