/*
 * Factory that turns each computed cluster into a ClusterGroup, keeping its center and value.
 */
package app.providers.map

import geo.ConsentItem
import map.cluster.ClusterFactory

class ClusterGroupFactory : ClusterFactory {
    override fun getCluster(cluster: ConsentItem): ConsentItem = ClusterGroup(cluster.center, cluster.value)
}
