/*
 * Lays out provider category tiles in a grid whose column count is fitted to the screen width. It
 * shows at most three rows, with a trailing more tile when there are more categories than fit.
 * setupView rebuilds every tile from the list. Tapping the more tile removes it and appends the
 * held-back tiles.
 */
package com.dorsatix.android.layers.services

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import app.util2.dpToPx
import app.util2.getScreenWidth

class ServiceCategoriesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These pixel sizes are computed once from the application context, when the companion is
         * first used. The tile views use the same margins, so the column math matches their real
         * footprint.
         */
        private val categoryWidth = App.mContext.dpToPx(105)
        val marginSmall = App.mContext.dpToPx(7)
        val marginLarge = App.mContext.dpToPx(9)
    }

    init {
        val screenWidth = context.getScreenWidth()
        // Each column needs a tile plus start and end margins, 119dp in total. A 360dp-wide screen
        // therefore gets 3 columns, because integer division drops the remainder.
        val categoryNum = screenWidth / (categoryWidth + marginSmall + marginSmall)
        columnCount = categoryNum
    }

    private fun revealHiddenCategories(categoryViews: List<ServiceCategoryView>, v: View) {
        removeView(v)
        // The first columnCount*3-1 tiles are already shown. For example, with 3 columns and 12
        // categories, tiles 9 to 12 are appended after the more tile is removed.
        val restViews = categoryViews.drop(columnCount * 3 - 1)
        restViews.forEach {
            addView(it)
        }
    }

    fun setupView(list: List<ProviderCategory>) {
        removeAllViews()
        val categoryViews = list.map { category ->
            ServiceCategoryView(context).apply { setupView(category) }
        }
        // At most three rows are shown; the last cell holds the "more" button
        if (categoryViews.size > columnCount * 3) {
            // One cell is kept for the more tile, so 3 columns show 8 categories plus the button.
            val visibleCategories = categoryViews.take(columnCount * 3 - 1)
            visibleCategories.forEach { categoryView ->
                addView(categoryView)
            }
            ServiceMoreCategoryView(context).apply {
                setOnClickListener {
                    revealHiddenCategories(categoryViews, it)
                }
                this@ServiceCategoriesView.addView(this)
            }
        } else {
            categoryViews.forEach {
                addView(it)
            }
        }
    }

}
