/*
 * A vertical linear layout manager whose smooth scroll ends with the target item aligned to the
 * top of the list, rather than just brought into view.
 */
package com.dorsatix.android.layers.feed

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class TopSmoothScrollLayoutManager(context: Context): LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = TopSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    private inner class TopSmoothScroller(context: Context): LinearSmoothScroller(context) {
        /**
         * SNAP_TO_START lines up the target's top edge with the list's top.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            // Delegates to the enclosing manager, which gives the direction toward positions not
            // yet laid out.
            return this@TopSmoothScrollLayoutManager.computeScrollVectorForPosition(targetPosition)
        }
    }
}
