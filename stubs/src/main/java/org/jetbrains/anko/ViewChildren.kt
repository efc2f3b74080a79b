// Stand-in for Anko (org.jetbrains.anko), not served here: child lookup on a ViewGroup.
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup

/** The first child matching the predicate; throws NoSuchElementException when none does. */
inline fun ViewGroup.firstChild(predicate: (View) -> Boolean): View {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (predicate(child)) {
            return child
        }
    }
    throw NoSuchElementException("No child view matches the predicate")
}
