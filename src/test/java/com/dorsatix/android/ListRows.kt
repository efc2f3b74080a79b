/*
 * Helpers that make a RecyclerView bind its rows without a real screen: layOut measures and places
 * it at a fixed 1080 by 20000 size, and rowTexts calls it before reading one view id from each
 * row.
 */
package com.dorsatix.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Lays the list out on a phone-sized area so its rows are bound, as they would be on screen. */
fun RecyclerView.layOut(): RecyclerView {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return this
}

/** The texts of the views with [id] in the bound rows, top to bottom. */
fun RecyclerView.rowTexts(id: Int): List<String> {
    layOut()
    // Rows with no TextView of that id are skipped, so the result can be shorter than childCount.
    return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}
