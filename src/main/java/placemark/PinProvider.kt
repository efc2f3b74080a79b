/*
 * Chooses the ClusterPin that ClusterRenderer draws for each item or cluster.
 */
package placemark

import geo.ConsentItem

interface PinProvider {
    fun pinFor(cluster: ConsentItem): ClusterPin
}
