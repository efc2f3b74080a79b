/*
 * Receives a tapped placemark together with the ConsentItem that ClusterRenderer stored in it.
 */
package placemark

import com.yandex.mapkit.map.PlacemarkMapObject
import geo.ConsentItem

interface ClusterListener {
    fun onPlacemarkTap(cluster: ConsentItem, mapObject: PlacemarkMapObject)
}
