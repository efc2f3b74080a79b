/*
 * A latitude and longitude pair; cell distance squares the differences of both fields.
 */
package geo

data class LatLng(
    val latitude: Double,
    val longitude: Double,
)
