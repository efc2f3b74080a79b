/*
 * Converts a MapKit Point to a LatLng, keeping the coordinates.
 */
package geo.convert

import com.yandex.mapkit.geometry.Point
import geo.LatLng

fun Point.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
