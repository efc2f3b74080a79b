/*
 * A TextView for place titles that can show an inline icon before the text. The plain title is set
 * first; when the icon is requested, that text is replaced by a spannable copy whose first
 * character is drawn as the icon.
 */
package com.dorsatix.android.layers.communitydetail

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorsatix.android.medsestry.R

class PlaceTitleTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

  // When showIcon is set, the text is prefixed with an inline icon span.
  fun setTitleText(title: CharSequence?, showIcon: Boolean) {
    // Sets the plain title first, so the early return for showIcon == false leaves the title
    // displayed.
    super.setText(title)
    if (!showIcon) {
      return
    }
    // Two leading spaces: the first is covered by the icon span and the second separates the icon
    // from the title.
    val spannable = SpannableString("  " + title)
    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_combined_shape_15dp)!!
    // ImageSpan draws nothing without bounds, so the drawable is given its own intrinsic size.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    // The span covers only index 0 to 1, the first space, and exclusive flags keep it from growing
    // to text inserted at either edge.
    spannable.setSpan(
      ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
      0,
      1,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setText(spannable)
  }
}
