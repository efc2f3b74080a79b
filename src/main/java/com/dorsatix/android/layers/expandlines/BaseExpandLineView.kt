/*
 * Base for a bordered block whose header toggles a content area between shown and hidden, rotating
 * an arrow to match. The constructor inflates the shared layout, and setupHeader fills in the
 * title and icon, clears the content area and makes the whole view toggle on click. Subclasses
 * fill the content through setupExpandableContent. They can also call expand or collapse directly,
 * which keep the flag, visibility and arrow in step.
 */
package com.dorsatix.android.layers.expandlines

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ResourceIds
import com.dorsatix.android.medsestry.R

abstract class BaseExpandLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val animationDuration: Long = 280L

    /**
     * Starts true, but the content's first visibility comes from the inflated layout, not from
     * this flag.
     */
    private var collapsed: Boolean = true

    init {
        orientation = VERTICAL
        // Passing this as parent attaches the inflated views directly as children.
        LayoutInflater.from(context).inflate(R.layout.expand_line_view, this)
        // Animates the visibility changes made by expand and collapse.
        layoutTransition = LayoutTransition()
    }

    private fun updateArrow() {
        val arrow = this.findViewById<ImageView>(ResourceIds.header_arrow)
        // 0 degrees when collapsed, 90 when expanded.
        arrow.rotation = if (collapsed) 0f else 90f
    }

    private fun handleHeaderClick(v: View) {
        if (collapsed) {
            expand()
        } else {
            collapse()
        }
    }

    protected fun collapse() {
        collapsed = true

        val dropdown = findViewById<LinearLayout>(ResourceIds.expand_content)
        // GONE also releases the content's space, so the block shrinks to its header.
        dropdown.visibility = View.GONE
        updateArrow()
    }

    protected fun expand() {
        collapsed = false

        val dropdown = findViewById<LinearLayout>(ResourceIds.expand_content)
        dropdown.visibility = View.VISIBLE
        updateArrow()
    }

    protected fun setupHeader(
        title: String,
        iconRes: Int,
        listener: OnClickListener? = null
    ) {

        setBackgroundResource(R.drawable.rect_borders)

        val content = findViewById<LinearLayout>(ResourceIds.expand_content)
        // Empties the content area so content added afterwards replaces the previous rows instead
        // of stacking on them.
        content.removeAllViews()

        val titleView = findViewById<TextView>(ResourceIds.header_title)
        titleView.text = title

        val arrowView = findViewById<ImageView>(ResourceIds.header_icon)
        arrowView.setImageResource(iconRes)

        setOnClickListener { v ->
            handleHeaderClick(v)
        }
    }

    abstract fun setupExpandableContent(item: Any?)
}
