/*
 * The more tile that the categories grid places in its last visible cell. It only inflates its
 * layout and takes the same grid margins as a category tile, so it lines up with them. The grid
 * attaches its click listener.
 */
package com.dorsatix.android.layers.services

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.GridLayout
import com.dorsatix.android.medsestry.R

class ServiceMoreCategoryView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.service_more_category_view, this)
        // Without matching margins this tile would sit out of step with the category tiles in its
        // row.
        layoutParams = GridLayout.LayoutParams().apply {
            topMargin = ServiceCategoriesView.marginLarge
            bottomMargin = ServiceCategoriesView.marginLarge
            marginStart = ServiceCategoriesView.marginSmall
            marginEnd = ServiceCategoriesView.marginSmall
        }
    }

}
