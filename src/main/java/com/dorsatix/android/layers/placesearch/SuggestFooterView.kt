/*
 * A vertical footer for place search with two tappable areas that report to one listener, plus a
 * loader state. setupView must be called to attach the click handlers and the listener. Until
 * then, taps do nothing. showLoading and hideLoading toggle the second area's enabled state
 * together with the loader's visibility.
 */
package com.dorsatix.android.layers.placesearch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ResourceIds
import com.dorsatix.android.medsestry.R

class SuggestFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.place_search_footer, this)
        orientation = VERTICAL
    }

    /**
     * Assigned only in setupView, which is also where the click handlers that read it are
     * attached, so it is set before any dispatch.
     */
    private lateinit var onFooterItemClickListener: OnFooterItemClickListener

    interface OnFooterItemClickListener {
        fun onFirstOptionSelected()
        fun onSecondOptionSelected()
    }

    fun showLoading() {
        // A disabled view does not fire its click listener from touches, so the second option
        // cannot be triggered while the loader is visible.
        findViewById<ConstraintLayout>(ResourceIds.footer).isEnabled = false
        findViewById<View>(ResourceIds.loader).visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<ConstraintLayout>(ResourceIds.footer).isEnabled = true
        findViewById<View>(ResourceIds.loader).visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun setupView(listener: OnFooterItemClickListener) {
        onFooterItemClickListener = listener
        // The selectSuggest area maps to the first option and the footer area maps to the second
        // option.
        findViewById<ConstraintLayout>(ResourceIds.selectSuggest).setOnClickListener(::dispatchFirstClick)
        findViewById<ConstraintLayout>(ResourceIds.footer).setOnClickListener(::dispatchSecondClick)
    }

    private fun dispatchFirstClick(v: View) {
        onFooterItemClickListener.onFirstOptionSelected()
    }

    private fun dispatchSecondClick(v: View) {
        onFooterItemClickListener.onSecondOptionSelected()
    }
}
