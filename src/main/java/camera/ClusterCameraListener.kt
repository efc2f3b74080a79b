/*
 * Keeps the items in a cluster algorithm together with the viewport last seen, and both setItems
 * and a finished camera move end in render(). Until the first camera stop, render uses the
 * parameter given to the constructor.
 */
package camera

import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateSource
import com.yandex.mapkit.map.Map
import geo.ConsentItem
import geo.VisibleRect
import geo.convert.toLatLng
import map.cluster.ClusterAlgorithm
import map.cluster.DefaultAlgorithmParameter
import placemark.ClusterOptions
import rendering.Renderer

/**
 * Clusters the items again each time the camera stops and hands the result to the renderer.
 */
class ClusterCameraListener(
    private val renderer: Renderer<ClusterOptions>,
    private val algorithm: ClusterAlgorithm<DefaultAlgorithmParameter>,
    private var parameter: DefaultAlgorithmParameter
) : CameraListener {

    fun setItems(items: Collection<ConsentItem>) {
        // The algorithm is cleared first, so setItems replaces the previous items rather than
        // adding to them.
        algorithm.clear()
        algorithm.addItems(items)
        render()
    }

    fun clearItems() {
        algorithm.clear()
        renderer.clear()
    }

    override fun onCameraPositionChanged(
        map: Map,
        cameraPosition: CameraPosition,
        cameraUpdateReason: CameraUpdateSource,
        finished: Boolean
    ) {
        // Frames of a move still in progress are ignored, so clustering runs once per stop.
        if (!finished) return
        val region = map.visibleRegion
        parameter = DefaultAlgorithmParameter(
            VisibleRect(region.topLeft.toLatLng(), region.bottomRight.toLatLng()),
            cameraPosition.zoom.toInt()
        )
        render()
    }

    private fun render() = renderer.render(algorithm.getClusters(parameter))
}
