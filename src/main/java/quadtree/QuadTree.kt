/*
 * A spatial index that the clustering searches by rectangle. Points are inserted at the root and
 * pushed down to the quarter that holds them. A search walks only the quarters whose bounds meet
 * the search rectangle. Only leaves hold items: when a node splits, it empties its list into four
 * new children.
 */
package quadtree

import geometry.Bounds
import geometry.Point

/**
 * Items indexed by their point inside the rectangle given to the constructor. A node keeps up to
 * [MAX_ITEMS] items and then splits into four quarters; items outside the rectangle are ignored.
 */
class QuadTree<T : QuadTree.Item> private constructor(private val bounds: Bounds, private val depth: Int) {

    constructor(minX: Double, maxX: Double, minY: Double, maxY: Double) : this(Bounds(minX, maxX, minY, maxY), 0)

    interface Item {
        val point: Point
    }

    private var items: MutableList<T> = ArrayList()
    private var quarters: List<QuadTree<T>>? = null

    fun insert(item: T) {
        // Only the root checks bounds; below it, quarterFor always picks a child that covers the
        // point.
        if (bounds.contains(item.point)) {
            add(item)
        }
    }

    fun clear() {
        items = ArrayList()
        quarters = null
    }

    /**
     * The items whose points lie within [searchBounds], edges included.
     */
    fun search(searchBounds: Bounds): Collection<T> {
        val found = ArrayList<T>()
        collect(searchBounds, found)
        return found
    }

    private fun add(item: T) {
        val children = quarters
        if (children != null) {
            quarterFor(item.point, children).add(item)
            return
        }
        items.add(item)
        // The 51st item in a leaf triggers a split. Leaves at depth 40 never split, which also
        // stops 51 identical points from splitting forever.
        if (items.size > MAX_ITEMS && depth < MAX_DEPTH) {
            split()
        }
    }

    private fun split() {
        val midX = bounds.midX
        val midY = bounds.midY
        val children = listOf(
            QuadTree<T>(Bounds(bounds.minX, midX, bounds.minY, midY), depth + 1),
            QuadTree<T>(Bounds(midX, bounds.maxX, bounds.minY, midY), depth + 1),
            QuadTree<T>(Bounds(bounds.minX, midX, midY, bounds.maxY), depth + 1),
            QuadTree<T>(Bounds(midX, bounds.maxX, midY, bounds.maxY), depth + 1)
        )
        quarters = children
        val moved = items
        // The list is replaced before the items are moved, so the split node keeps none. Each
        // moved item goes through add and may split a child in turn.
        items = ArrayList()
        moved.forEach { quarterFor(it.point, children).add(it) }
    }

    private fun quarterFor(point: Point, children: List<QuadTree<T>>): QuadTree<T> {
        // Points on a midline go to the quarter with the larger x or y; the index 0 to 3 matches
        // the order in which split builds the quarters.
        val right = point.x >= bounds.midX
        val lower = point.y >= bounds.midY
        return children[(if (lower) 2 else 0) + (if (right) 1 else 0)]
    }

    private fun collect(searchBounds: Bounds, found: MutableList<T>) {
        if (!bounds.intersects(searchBounds)) {
            return
        }
        val children = quarters
        if (children != null) {
            children.forEach { it.collect(searchBounds, found) }
        } else {
            items.filterTo(found) { searchBounds.contains(it.point) }
        }
    }

    private companion object {
        const val MAX_ITEMS = 50
        const val MAX_DEPTH = 40
    }
}
