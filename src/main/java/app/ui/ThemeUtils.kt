/*
 * Resolves a theme attribute to its final value, following references through the context's theme
 * because resolveRefs is true.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

object ThemeUtils {

    fun resolveAttr(context: Context, @AttrRes attr: Int): TypedValue {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value
    }
}
