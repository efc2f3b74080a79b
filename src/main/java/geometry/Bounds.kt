/*
 * Rectangle tests used by QuadTree. Both tests include the edges, so two rectangles that only
 * share an edge, such as maxX 5 against minX 5, count as intersecting.
 */
package geometry

/**
 * An axis-aligned rectangle on the projected plane; its edges belong to it.
 */
data class Bounds(val minX: Double, val maxX: Double, val minY: Double, val maxY: Double) {

    val midX: Double
        get() = (minX + maxX) / 2

    val midY: Double
        get() = (minY + maxY) / 2

    fun contains(point: Point): Boolean =
        point.x in minX..maxX && point.y in minY..maxY

    fun intersects(other: Bounds): Boolean =
        other.minX <= maxX && minX <= other.maxX && other.minY <= maxY && minY <= other.maxY
}
