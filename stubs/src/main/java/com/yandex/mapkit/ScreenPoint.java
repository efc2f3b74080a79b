// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit;

public class ScreenPoint {
    private final float x;
    private final float y;

    public ScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "ScreenPoint(" + x + ", " + y + ")";
    }
}
