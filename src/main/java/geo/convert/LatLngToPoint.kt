/*
 * Converts a LatLng to a MapKit Point, keeping latitude and longitude.
 */
package geo.convert

import com.yandex.mapkit.geometry.Point
import geo.LatLng

fun LatLng.toPoint(): Point {
    return Point(latitude, longitude)
}
