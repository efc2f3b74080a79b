/*
 * Moves a MapKit camera so every given world point fits in the view with 30 dp padding per side.
 * Points are projected to screen pixels with y flipped to grow upward, and their bounding box
 * yields a scale factor that zoomFactor turns into a change to the current zoom, clamped to 0..18.
 * The padded box centre is mapped back to the world and the camera moves there, resetting tilt and
 * azimuth.
 */
package app.util2

import android.graphics.Rect
import app.numeric.zoomFactor
import com.yandex.mapkit.Animation
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.mapview.MapView

fun MapView.zoomToFit(points: List<Point>) {
    val edgePaddingInScreenPixels = context.dpToPx(30)

    val edgePadding = Rect(edgePaddingInScreenPixels,
        edgePaddingInScreenPixels,
        edgePaddingInScreenPixels,
        edgePaddingInScreenPixels)

    val currentZoom = map.cameraPosition.zoom

    // Seeded at opposite extremes so the first projected point replaces both corners.
    var lowerPoint = ScreenPoint(Float.MAX_VALUE, Float.MAX_VALUE)
    var topPoint = ScreenPoint(-Float.MAX_VALUE, -Float.MAX_VALUE)

    val mapHeight = this.height()
    for (point in points) {
        val screenPoint = this.mapWindow.worldToScreen(point)
        if (screenPoint != null) {
            val flippedY = mapHeight - screenPoint.y
            topPoint = ScreenPoint(
                Math.max(topPoint.x, screenPoint.x),
                Math.max(topPoint.y, flippedY)
            )
            lowerPoint = ScreenPoint(
                Math.min(lowerPoint.x, screenPoint.x),
                Math.min(lowerPoint.y, flippedY)
            )
        } else {
            // Any point without a screen projection aborts the call, leaving the camera unmoved.
            return
        }
    }

    var mapWidth = topPoint.x - lowerPoint.x
    var pointsHeight = topPoint.y - lowerPoint.y

    // Per axis this is (view size - 2 * padding) / span, and the smaller axis wins; an axis without
    // a span does not limit it. Example: width 1000, padding 30 each side, span 470 gives
    // 940 / 470 = 2. An empty list or a single point gives MAX_VALUE.
    val scaleFactor = if (mapWidth > 0 || pointsHeight > 0) Math.min(
        if (mapWidth > 0) this.width() / mapWidth - (edgePadding.left + edgePadding.right) / mapWidth else Float.MAX_VALUE,
        if (pointsHeight > 0) this.height() / pointsHeight - (edgePadding.top + edgePadding.bottom) / pointsHeight else Float.MAX_VALUE
    ) else Float.MAX_VALUE
    var zoom = currentZoom + zoomFactor(scaleFactor)
    zoom = Math.min(Math.max(zoom, 0f), 18f)

    // Holds the sum of the corners, twice the centre; it is halved below.
    val newCenterScreenPos = ScreenPoint((topPoint.x + lowerPoint.x), (topPoint.y + lowerPoint.y))
    // With equal padding on both sides these shifts cancel: sum 1200, padding 30, scale 2 gives
    // 1200 + 15 - 15 = 1200, so the centre x is 600.
    val ssX = newCenterScreenPos.x + edgePadding.right / scaleFactor
    val ssY = newCenterScreenPos.y + edgePadding.top / scaleFactor
    val nssX = ssX - edgePadding.left / scaleFactor
    val nssY = ssY - edgePadding.bottom / scaleFactor
    val sumedX = nssX / 2
    val sumedY = nssY / 2
    // Flipped back to top-down y before converting to world coordinates.
    val yInverted = mapHeight - sumedY
    val newCenterMapCoords = this.mapWindow.screenToWorld(ScreenPoint(sumedX, yInverted)) ?: return
    val newPosition = CameraPosition(newCenterMapCoords, zoom, 0f, 0f)

    this.map.move(newPosition, Animation(Animation.Type.SMOOTH, 2f), null)
}
