/*
 * Forwards confirmed single taps and double taps to optional lambdas; when a lambda is null it
 * returns false, leaving the event unconsumed.
 */
package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent

class TapGestureListener (private val singleTapListener: ((MotionEvent) -> Boolean)?,
                     private val doubleTapListener: ((MotionEvent) -> Boolean)?) : GestureDetector.SimpleOnGestureListener(){
    override fun onDoubleTap(event: MotionEvent): Boolean {
        return doubleTapListener?.invoke(event) ?: false
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        return singleTapListener?.invoke(event) ?: false
    }
}
