/*
 * Extension properties for padding, compound drawable tint and margins; tintRes and margin are
 * write-only and throw when read.
 */
package views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

/**
 * The setter uses relative padding: it keeps the current top, end and bottom and replaces only the
 * start, which is the left edge in a left-to-right layout.
 */
var View.startPadding: Int
    get() = paddingStart
    set(value) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

var TextView.tintRes: Int
    get() = throw UnsupportedOperationException("tintRes is write-only")
    set(value) = TextViewCompat.setCompoundDrawableTintList(this, ContextCompat.getColorStateList(context, value))

var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw UnsupportedOperationException("margin is write-only")
    set(value) = setMargins(value, value, value, value)
