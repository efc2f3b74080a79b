/*
 * View and fragment lookups for the tests. nestedFragments walks every fragment manager
 * depth-first, fragment picks the last resumed match from that walk, and texts and withText search
 * only views that are visible along their whole path from the root.
 */
package com.dorsatix.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** Every fragment added in the activity, nested ones included. */
fun Activity.nestedFragments(): List<Fragment> {
    // Pre-order: a parent comes before its children. This means lastOrNull in fragment prefers
    // later siblings and nested children over their parents.
    fun walk(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { walk(it) }
    // The cast throws ClassCastException for an activity that is not a FragmentActivity.
    return (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.flatMap { walk(it) }
}

/** The last resumed fragment of type [T] anywhere in the activity (nested too), or null. */
inline fun <reified T : Fragment> Activity.fragment(): T? =
    nestedFragments().lastOrNull { it is T && it.isResumed && it.view != null } as T?

/** Texts of all shown TextViews (buttons too) under this view. */
fun View.texts(): List<String> = when {
    // An invisible or gone view hides its whole subtree, even children that are marked visible.
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The shown view under this one whose text is [text]. */
fun View.withText(text: String): View? = when {
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    // Depth-first. The sequence stops at the first match, so earlier children win over later ones.
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}
