/*
 * Draws each ConsentItem as a MapKit placemark at its center. The renderer keeps its own list of
 * placemarks, so clear removes only the ones it added. Each placemark carries its item in
 * userData, and the one shared tap listener reads it back to call ClusterListener.
 */
package placemark

import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import geo.ConsentItem
import geo.convert.toPoint
import rendering.Renderer

/**
 * Puts one placemark per item on the map, with the pin its provider gives, and reports taps on
 * them to the listener.
 */
class ClusterRenderer(
    map: Map,
    private val pinProvider: PinProvider,
    private val options: ClusterOptions,
    private val listener: ClusterListener
) : Renderer<ClusterOptions> {

    private val mapObjects = map.mapObjects
    private val placemarks = mutableListOf<PlacemarkMapObject>()

    /**
     * When a placemark's userData is not a ConsentItem, the listener returns false, so the tap
     * counts as not handled.
     */
    private val tapListener = MapObjectTapListener { mapObject, _ ->
        val cluster = mapObject.userData as? ConsentItem ?: return@MapObjectTapListener false
        listener.onPlacemarkTap(cluster, mapObject as PlacemarkMapObject)
        true
    }

    override fun render(clusters: Set<ConsentItem>) {
        // Clearing first makes every render a full replacement, so rendering the same set twice
        // still leaves one placemark per item.
        clear()
        clusters.forEach { cluster ->
            val pin = pinProvider.pinFor(cluster)
            val point = cluster.center.toPoint()
            val placemark = pin.iconStyle?.let { mapObjects.addPlacemark(point, pin.viewProvider, it) }
                ?: mapObjects.addPlacemark(point, pin.viewProvider)
            placemark.userData = cluster
            placemark.addTapListener(tapListener)
            placemarks += placemark
        }
    }

    override fun clear() {
        placemarks.forEach { mapObjects.remove(it) }
        placemarks.clear()
    }
}
