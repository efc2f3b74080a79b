// Stand-in for sromku polygon-contains-point (com.sromku.polygon), not served here: a polygon made of one or
// more closed rings; contains() is the even-odd ray-crossing test over the edges of all rings, so a point in
// a hole ring counts as outside.
package com.sromku.polygon;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    /** Edges as {x1, y1, x2, y2}. */
    private final List<double[]> sides;

    private Polygon(List<double[]> sides) {
        this.sides = sides;
    }

    public boolean contains(Point point) {
        boolean inside = false;
        for (double[] s : sides) {
            double x1 = s[0], y1 = s[1], x2 = s[2], y2 = s[3];
            if ((y1 > point.y) != (y2 > point.y)) {
                double crossX = x1 + (point.y - y1) * (x2 - x1) / (y2 - y1);
                if (point.x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    public static class Builder {

        private final List<double[]> sides = new ArrayList<>();
        private final List<Point> ring = new ArrayList<>();

        public Builder addVertex(Point point) {
            if (!ring.isEmpty()) {
                Point last = ring.get(ring.size() - 1);
                sides.add(new double[]{last.x, last.y, point.x, point.y});
            }
            ring.add(point);
            return this;
        }

        /** Joins the last vertex of the current ring to its first; the next vertex starts a new ring. */
        public Builder close() {
            if (ring.size() > 1) {
                Point first = ring.get(0);
                Point last = ring.get(ring.size() - 1);
                sides.add(new double[]{last.x, last.y, first.x, first.y});
            }
            ring.clear();
            return this;
        }

        /**
         * No vertex count is checked. Fewer than three vertices give a polygon that contains no
         * point, where the library's build() throws.
         */
        public Polygon build() {
            close();
            return new Polygon(new ArrayList<>(sides));
        }
    }
}
