// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Camera state, camera listeners and the root object collection of one map view. */
public class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    static final float MIN_ZOOM = 0f;
    static final float MAX_ZOOM = 21f;

    private final MapWindow window;
    private final MapObjectCollection mapObjects = new MapObjectCollection(null);
    private final List<CameraListener> cameraListeners = new CopyOnWriteArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition();
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;

    Map(MapWindow window) {
        this.window = window;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once; listeners hear of it as an application move that is finished. */
    public void move(CameraPosition position) {
        setCamera(position, CameraUpdateSource.APPLICATION, true);
    }

    /**
     * Nothing is animated: the camera jumps to the position, the listeners are told, then the
     * callback (if any) is told the move completed.
     */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        setCamera(position, CameraUpdateSource.APPLICATION, true);
        if (callback != null) {
            callback.onMoveFinished(true);
        }
    }

    /**
     * Listeners are held strongly in this stub, unlike MapKit, which keeps only weak references,
     * so app code must hold its own reference to a camera listener or it may stop being called.
     */
    public void addCameraListener(CameraListener listener) {
        if (!cameraListeners.contains(listener)) {
            cameraListeners.add(listener);
        }
    }

    public void removeCameraListener(CameraListener listener) {
        cameraListeners.remove(listener);
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public VisibleRegion getVisibleRegion() {
        return window.getFocusRegion();
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    /** Camera change made by a gesture on the map view. */
    void moveByGesture(CameraPosition position, boolean finished) {
        setCamera(position, CameraUpdateSource.GESTURES, finished);
    }

    /** Offers a tap to the top-most placemark near the tapped screen spot; true when one took it. */
    boolean tap(float x, float y, float radiusPx) {
        List<PlacemarkMapObject> placemarks = mapObjects.placemarks();
        for (int i = placemarks.size() - 1; i >= 0; i--) {
            PlacemarkMapObject placemark = placemarks.get(i);
            Point geometry = placemark.getGeometry();
            if (geometry == null) {
                continue;
            }
            com.yandex.mapkit.ScreenPoint sp = window.worldToScreen(geometry);
            float dx = sp.getX() - x;
            float dy = sp.getY() - y;
            if (dx * dx + dy * dy <= radiusPx * radiusPx) {
                return placemark.dispatchTap(placemark, geometry);
            }
        }
        return false;
    }

    private void setCamera(CameraPosition position, CameraUpdateSource source, boolean finished) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.getZoom()));
        float tilt = Math.max(0f, Math.min(90f, position.getTilt()));
        float azimuth = rotateGesturesEnabled || source == CameraUpdateSource.APPLICATION
                ? position.getAzimuth() : cameraPosition.getAzimuth();
        double lat = Math.max(-MapWindow.MAX_LATITUDE, Math.min(MapWindow.MAX_LATITUDE,
                position.getTarget().getLatitude()));
        double lon = position.getTarget().getLongitude();
        lon = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        cameraPosition = new CameraPosition(new Point(lat, lon), zoom, azimuth, tilt);
        for (CameraListener listener : cameraListeners) {
            listener.onCameraPositionChanged(this, cameraPosition, source, finished);
        }
    }
}
