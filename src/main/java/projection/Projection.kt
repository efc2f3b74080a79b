/*
 * Turns latitude and longitude into plane coordinates for the clustering.
 */
package projection

import geo.LatLng
import geometry.Point
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

/**
 * Spherical Mercator: longitude -180..180 maps to x 0..[worldWidth], and latitude to y from the
 * north (0) to the south ([worldWidth]).
 */
class Projection(private val worldWidth: Double) {

    fun project(latLng: LatLng): Point {
        // Longitude 0 gives x 0.5 and latitude 0 gives y 0.5, so the equator and the prime
        // meridian meet at the centre; a latitude of about 85.05 gives a y of about 0.
        val x = latLng.longitude / 360 + 0.5
        // Kept off +-1 so the poles give a finite y.
        val sinY = sin(Math.toRadians(latLng.latitude)).coerceIn(-0.9999, 0.9999)
        val y = 0.5 * ln((1 + sinY) / (1 - sinY)) / -(2 * PI) + 0.5
        return Point(x * worldWidth, y * worldWidth)
    }
}
