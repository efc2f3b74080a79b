// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

public class PolylineMapObject extends MapObject {
    private Polyline geometry;
    private int strokeColor = 0xFF0066FF;
    private float strokeWidth = 5f;

    PolylineMapObject(MapObjectCollection parent, Polyline geometry) {
        super(parent);
        this.geometry = geometry;
    }

    public Polyline getGeometry() {
        return geometry;
    }

    public void setGeometry(Polyline geometry) {
        this.geometry = geometry;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
