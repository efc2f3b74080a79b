// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polygon;

public class PolygonMapObject extends MapObject {
    private Polygon geometry;
    private int fillColor;
    private int strokeColor = 0xFF0066FF;
    private float strokeWidth = 1f;

    PolygonMapObject(MapObjectCollection parent, Polygon geometry) {
        super(parent);
        this.geometry = geometry;
    }

    public Polygon getGeometry() {
        return geometry;
    }

    public void setGeometry(Polygon geometry) {
        this.geometry = geometry;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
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
