/*
 * A base fragment that only acts when its arguments set FRAME_MODE. It then shows the list below a
 * header: the recycler gets top padding from PADDING_TOP_EXTRA and the toolbar is hidden. The root
 * background fades from transparent to light grey as the list scrolls. scrollCounter accumulates
 * vertical scroll, and alpha is the background's current alpha; both are saved and restored with
 * instance state. Every step is skipped outside frame mode.
 */
package com.dorsatix.android.layers

import androidx.core.view.updatePadding
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.extensions.views.FrameFragmentRecyclerView
import com.dorsatix.android.medsestry.R

abstract class ScrollFadeFragment : AbsLoadingAndErrorFragment() {

    companion object {

        const val SCROLL_Y_COUNTER_INSTANCE = "SCROLL_Y_COUNTER_INSTANCE"

        const val LAST_ALPHA_INSTANCE = "LAST_ALPHA_INSTANCE"
    }

    var scrollCounter = 0

    var alpha = 0

    /**
     * Requires arguments (!!); a fragment without an arguments bundle throws here.
     */
    fun isFrameMode(): Boolean = getArguments()!!.getBoolean(
        "FRAME_MODE", false)

    fun getHeaderHeight(): Int = getArguments()!!.getInt("PADDING_TOP_EXTRA")

    fun setInitialHeaderHeight(height: Int) = applyPaddingTop(height)

    open fun getParentPaddingTop(): Int {
        return 0
    }

    /**
     * Padding only ever shrinks. Example: with 300 stored, a call with 200 applies and stores it
     * and scrolls to the top. A later call with 250 is ignored.
     */
    fun applyPaddingTop(paddingTopExtra: Int) {
        if (!isFrameMode()) return

        val recycler = view!!.findViewById<RecyclerView>(R.id.recycler)
        if (recycler == null) return

        if (getArguments()!!.getInt("PADDING_TOP_EXTRA") > paddingTopExtra) {
            getArguments()!!.putInt("PADDING_TOP_EXTRA", paddingTopExtra)
            recycler.updatePadding(top = paddingTopExtra)
            recycler.scrollToPosition(0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (!isFrameMode()) return

        outState.putInt(SCROLL_Y_COUNTER_INSTANCE, scrollCounter)
        outState.putInt(LAST_ALPHA_INSTANCE, alpha)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isFrameMode()) return

        if (savedInstanceState != null) {
            // The background is repainted right away, so it matches the restored alpha before any
            // scroll happens.
            scrollCounter = savedInstanceState.getInt(SCROLL_Y_COUNTER_INSTANCE)
            alpha = savedInstanceState.getInt(LAST_ALPHA_INSTANCE)
            view.setBackgroundColor(Color.argb(alpha, 245, 245, 245))
        }

        val recycler = view.findViewById<FrameFragmentRecyclerView>(R.id.recycler)
        if (recycler == null) return

        recycler.updatePadding(top = getArguments()!!.getInt(
            "PADDING_TOP_EXTRA"))
        // The listener writes scrollCounter and alpha back into this fragment and repaints the
        // root view.
        recycler.addOnScrollListener(FrameScrollListener(recycler, this, view))

        view.findViewById<View>(R.id.toolbar).visibility = View.GONE

        view.isClickable = false
        view.isFocusable = false

        recycler.setParentFragmentPaddingTop(getParentPaddingTop())
    }

    private class FrameScrollListener(
        private val recycler: FrameFragmentRecyclerView,
        private val fragment: ScrollFadeFragment,
        private val root: View) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)


            // The fade distance is the recycler's own top padding plus the parent's padding.
            val paddingTop = recycler.paddingTop + fragment.getParentPaddingTop()
            fragment.scrollCounter += dy
            // scrollCounter has already been updated, so skipping the repaint here still keeps the
            // scroll count correct.
            if (fragment.scrollCounter > paddingTop && fragment.alpha == 0xFF) return // нет смысла обновлять


            // Example: with paddingTop 300 and scrollCounter 150, alpha is 150 / (300 / 255.0),
            // truncated to 127. Past 300, the top branch computes paddingTop·255/paddingTop, which
            // is full opacity.
            fragment.alpha = if (fragment.scrollCounter > paddingTop) {
                (paddingTop / ((paddingTop.toFloat() / 255))).toInt()
            } else {
                (fragment.scrollCounter / (paddingTop.toFloat() / 255)).toInt()
            }

            root.setBackgroundColor(Color.argb(fragment.alpha, 245, 245, 245))
        }
    }


}
