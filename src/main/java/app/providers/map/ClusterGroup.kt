/*
 * Map cluster item that counts as a cluster only when it holds more than two items.
 */
package app.providers.map

import geo.ClusterItem
import geo.LatLng

class ClusterGroup(geoCoord: LatLng, value: Any?) : ClusterItem(geoCoord, value) {
    override val isCluster: Boolean
        get() = size > 2
}
