/*
 * Creates the cluster item that DistanceBasedAlgorithm fills with nearby items.
 */
package map.cluster

import geo.ConsentItem

interface ClusterFactory {

    fun getCluster(cluster: ConsentItem): ConsentItem

}
