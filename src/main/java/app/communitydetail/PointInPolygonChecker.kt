package app.communitydetail

import com.cocoahero.android.geojson.Point
import com.cocoahero.android.geojson.Polygon

import uc.b_2
import uc.c_2

class PointInPolygonChecker {

    /**
     * Each ring's positions are fed in turn and closed before the next, so outer boundary and
     * holes stay separate rings.
     */
    fun contains(point: Point, polygon: Polygon): Boolean {
        val points = c_2.c_3()
        polygon.rings.forEach {
            it.positions.forEach { point ->
                points.a(b_2(point.c(), point.b()))
            }
            points.c()
        }
        // The test point is built from the same two position accessors in the same order as the
        // ring points, so both use one axis layout.
        return points.b().a(b_2(point.position.c(), point.position.b()))
    }

}
