/*
 * A rectangle given by its top-left and bottom-right corner coordinates.
 */
package geo

data class VisibleRect(
    val topLeft: LatLng,
    val bottomRight: LatLng,
)
