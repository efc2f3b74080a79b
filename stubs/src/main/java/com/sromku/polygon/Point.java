// Stand-in for sromku polygon-contains-point (com.sromku.polygon), not served here: a plane point.
package com.sromku.polygon;

public class Point {

    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
