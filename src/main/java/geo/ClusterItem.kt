/*
 * A map item that is either a lone item or a cluster of ConsentItem members around its centre.
 * size, isCluster and isSingle are worked out from the member set each time they are read.
 */
package geo

/**
 * A map item at [center] carrying [value]. Items added to it make it a cluster around that centre.
 */
open class ClusterItem(
    override val center: LatLng,
    override val value: Any?
) : GeoItem {

    /**
     * A LinkedHashSet keeps insertion order and ignores duplicates, so adding the same item twice
     * leaves the size unchanged.
     */
    private val members = LinkedHashSet<ConsentItem>()

    override val position: LatLng
        get() = center

    override val items: Set<ConsentItem>
        get() = members

    /**
     * A single item stands for itself; a cluster for its members.
     */
    override val size: Int
        get() = if (members.isEmpty()) 1 else members.size

    /**
     * With 0 members: size 1, not a cluster, single. With 1 member: size 1, not a cluster, not
     * single. With 3 members: size 3, a cluster, single.
     */
    override val isCluster: Boolean
        get() = size > 1

    /**
     * A single item is one placemark and so is a cluster of two or more; a cluster left with one
     * member shows that member instead.
     */
    override val isSingle: Boolean
        get() = members.size != 1

    override fun addItem(item: ConsentItem) {
        members.add(item)
    }

    override fun removeItem(item: ConsentItem) {
        members.remove(item)
    }
}
