/*
 * Tests whether a GeoJSON point lies inside a GeoJSON polygon. It copies every ring's vertices
 * into a planar polygon, with longitude as x and latitude as y, and uses that polygon's
 * containment check.
 */
package app.communitydetail

import com.cocoahero.android.geojson.Point
import com.cocoahero.android.geojson.Polygon

import com.sromku.polygon.Point as PlanePoint
import com.sromku.polygon.Polygon as PlanePolygon

class PointInPolygonChecker {

    fun contains(point: Point, polygon: Polygon): Boolean {
        val points = PlanePolygon.Builder()
        polygon.rings.forEach {
            it.positions.forEach { point ->
                points.addVertex(PlanePoint(point.longitude, point.latitude))
            }
            // Each ring is closed before the next ring's vertices are added.
            points.close()
        }
        return points.build().contains(PlanePoint(point.position.longitude, point.position.latitude))
    }

}
