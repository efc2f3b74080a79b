// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

public interface CameraListener {
    void onCameraPositionChanged(Map map, CameraPosition cameraPosition,
                                 CameraUpdateSource cameraUpdateSource, boolean finished);
}
