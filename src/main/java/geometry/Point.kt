package geometry

/**
 * A point on the projected plane.
 */
data class Point(val x: Double, val y: Double)
