/*
 * Tests whether a position lies inside a GeoJSON Polygon or MultiPolygon. The point test runs on
 * the Default dispatcher, so the suspended caller's thread is not held during the geometry work.
 * Both branches build the point from the position's latitude and then its longitude.
 */
package app.util2

import app.communitydetail.PointInPolygonChecker
import com.cocoahero.android.geojson.GeoJSONObject
import com.cocoahero.android.geojson.MultiPolygon
import com.cocoahero.android.geojson.Point
import com.cocoahero.android.geojson.Polygon
import com.cocoahero.android.geojson.Position
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GeoUtils {

    suspend fun isInsidePolygon(position: Position, geoJSON: GeoJSONObject): Boolean {
        when (geoJSON) {
            is Polygon -> {
                return withContext(Dispatchers.Default) {
                    // A fresh checker is created for each test, so no checker state is shared
                    // between calls.
                    val insidePolygon =
                            PointInPolygonChecker().contains(Point(position.latitude, position.longitude),
                                    geoJSON)
                    insidePolygon
                }
            }
            is MultiPolygon -> {
                return withContext(Dispatchers.Default) {
                    val insidePolygon =
                            geoJSON.polygons.any {
                                PointInPolygonChecker().contains(Point(position.latitude,
                                        position.longitude),
                                        it)
                            }
                    insidePolygon
                }
            }
            else -> {
                TODO()
            }
        }
    }
}
