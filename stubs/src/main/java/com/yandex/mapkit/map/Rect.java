// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

import android.graphics.PointF;

public class Rect {
    private final PointF min;
    private final PointF max;

    public Rect(PointF min, PointF max) {
        this.min = min;
        this.max = max;
    }

    public PointF getMin() {
        return min;
    }

    public PointF getMax() {
        return max;
    }
}
