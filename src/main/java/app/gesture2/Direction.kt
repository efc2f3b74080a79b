/*
 * Maps an angle in degrees to a swipe direction by checking ranges in order.
 */
package app.gesture2

enum class Direction {
    NOT_DETECTED,
    UP,
    DOWN,
    LEFT,
    RIGHT;

    companion object Factory {
        fun fromAngle(angle: Double): Direction {
            return when {
                // Bounds are inclusive and the first match wins, so 45.0 gives RIGHT; negative
                // values, values above 360 and NaN give NOT_DETECTED.
                angle in 0.0..45.0 -> RIGHT
                angle in 45.0..135.0 -> UP
                angle in 135.0..225.0 -> LEFT
                angle in 225.0..315.0 -> DOWN
                angle in 315.0..360.0 -> RIGHT
                else -> NOT_DETECTED
            }
        }
    }

}
