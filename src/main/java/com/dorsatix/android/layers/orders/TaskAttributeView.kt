/*
 * A small text view for one task attribute that stays hidden until applyAttribute gives it text.
 * It can put a prefix in a muted color ahead of the value.
 */
package com.dorsatix.android.layers.orders

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R

class TaskAttributeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        setTextColor(ContextCompat.getColor(App.contextOrFail, R.color.tasks_text))
        textSize = 12f
        visibility = View.GONE
        3.toFloat().let {
            // Converts 3dp to pixels and truncates the result, so at density 1.5 the start and end
            // padding is 4px.
            val pixels = (it * context.resources.displayMetrics.density).toInt()
            setPaddingRelative(pixels, 0, pixels, 0);
        }
    }

    fun applyAttribute(prefix: String?, attrValue: String) {
        if (prefix != null) {
            val spannable = SpannableString("$prefix $attrValue")
            // Only the prefix is colored. For prefix "Age" and value "30" the text is "Age 30",
            // and the span covers indices 0 to 3, leaving the space and the value in the default
            // text color.
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.tasks_subtext)),
                0,
                prefix.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            visibility = View.VISIBLE
            text = spannable
        } else {
            visibility = View.VISIBLE
            text = attrValue
        }
    }
}
