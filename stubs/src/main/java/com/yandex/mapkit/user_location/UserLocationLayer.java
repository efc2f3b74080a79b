// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.MapWindow;

/** Holds the layer's switches; no position is drawn. */
public class UserLocationLayer {
    private final MapWindow mapWindow;
    private boolean visible;
    private boolean headingEnabled;
    private boolean autoZoomEnabled;

    public UserLocationLayer(MapWindow mapWindow) {
        this.mapWindow = mapWindow;
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHeadingEnabled() {
        return headingEnabled;
    }

    public void setHeadingEnabled(boolean headingEnabled) {
        this.headingEnabled = headingEnabled;
    }

    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }
}
