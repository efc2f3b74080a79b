package app.providers.map

import clustering.ClusterTransform
import geo.ConsentItem

class ClusterGroupFactory : ClusterTransform {
    /**
     * Wraps every cluster in a ClusterGroup with the same center and value, so the size rule above
     * applies to all of them.
     */
    override fun transform(cluster: ConsentItem): ConsentItem = ClusterGroup(cluster.center, cluster.value)
}
