package app.gesture2

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.atan2
import kotlin.math.sqrt

class SwipeDetector(context: Context, onDirectionDetected: (Direction) -> Unit) {
    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()
    private var swiping: Boolean = false

    private val listener: (Direction) -> Unit = onDirectionDetected
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * @return angle in degrees from the start point to the current location
     */
    private fun angleDegrees(startX: Float, startY: Float, currX: Float, currY: Float): Double {
        // Y is subtracted the other way round because screen y grows downward. This makes an
        // upward move positive.
        val angle = (atan2((startY - currY).toDouble(), (currX - startX).toDouble()) + Math.PI)
        // Shifts the atan2 result from -180..180 into 0..360. Dragging right gives 0, dragging up
        // gives 90, dragging left gives 180.
        return (180.0 * angle / Math.PI + 180.0) % 360
    }

    /**
     * @return direction relative to angle between start and current
     */
    private fun directionBetween(startX: Float, startY: Float, currX: Float, currY: Float): Direction {
        val angle = angleDegrees(startX, startY, currX, currY)
        return Direction.fromAngle(angle)
    }

    /**
     * @return the distance from the very first event (not the last one)
     */
    private fun distanceFromStart(event: MotionEvent): Float {
        val currX = event.getX(0) - startX
        val currY = event.getY(0) - startY
        return sqrt(currX * currX + currY * currY)
    }

    /**
     * Only ACTION_DOWN, MOVE, UP and CANCEL are handled, so extra-pointer actions are ignored.
     */
    fun onTouchEvent(event: MotionEvent) {
        // Only the first direction of a gesture is reported
        when (event.action) {
            // When swipe started
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // If user swiped significant distance
                if (!swiping && distanceFromStart(event) > this.touchSlop) {
                    swiping = true
                    listener(directionBetween(startX, startY, event.x, event.y))
                }
            }
            // When swipe ended
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // No swipe happened during this gesture
                if (!swiping) {
                    // A gesture that never passed the slop, such as a tap, still gets exactly one
                    // callback.
                    listener(Direction.NOT_DETECTED)
                }
                // Resetting here means the next gesture starts with swiping false.
                startY = 0f
                startX = 0f
                swiping = false
            }
        }
    }
}
