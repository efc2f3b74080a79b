/*
 * A rounded tag chip for a FlexboxLayout that stays hidden until setData supplies its text. The
 * constructor fixes padding, background, color, text size and margins, so the chip is ready to add
 * to a flex container.
 */
package com.dorsatix.android.layers.orders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import com.google.android.flexbox.FlexboxLayout
import views.margin

class TaskTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    init {
        3.toFloat().let {
            val pixels = (it * context.resources.displayMetrics.density).toInt()
            // Padding is 3dp at start and end and 2dp at top and bottom. Each value is multiplied
            // by the screen density and truncated to whole pixels.
            setPaddingRelative(pixels, (2f * context.resources.displayMetrics.density).toInt(), pixels, (2f * context.resources.displayMetrics.density).toInt())
        }
        setBackgroundResource(R.drawable.task_tag_bg_rounded)
        setTextColor(ContextCompat.getColor(App.contextOrFail, R.color.tasks_text))
        // FlexboxLayout.LayoutParams let the tag wrap its content and keep a 3dp margin on each
        // side inside a flexbox.
        val layoutParams = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            margin = 3.toFloat().let {
                (it * context.resources.displayMetrics.density).toInt()
            }
        }
        setLayoutParams(layoutParams)
        textSize = 12f
        visibility = View.GONE
    }

    fun setData(tagText: String) {
        text = tagText
        visibility = View.VISIBLE
    }
}
