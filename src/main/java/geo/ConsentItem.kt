/*
 * Describes what the clustered map draws and taps: ClusterRenderer puts each item at its center
 * and hands the item back to ClusterListener on a tap, while items and size let one cluster stand
 * for many single items.
 */
package geo

/**
 * Something shown on the clustered map: a single item at its position, or a cluster that gathers
 * items around a centre.
 */
interface ConsentItem {
    /** Where the item stands; for a cluster, the position of the item it was started from. */
    val center: LatLng

    /** The position the clustering projects onto the plane. */
    val position: LatLng

    /** The object behind the item, e.g. a provider. */
    val value: Any?

    /** The items gathered into this cluster; empty for a single item. */
    val items: Set<ConsentItem>

    /** How many map items this stands for. */
    val size: Int

    /** Whether it counts as a cluster when tapped or drawn. */
    val isCluster: Boolean

    /** Whether it is drawn as one placemark; when false its items are drawn one by one. */
    val isSingle: Boolean

    fun addItem(item: ConsentItem)

    fun removeItem(item: ConsentItem)
}
