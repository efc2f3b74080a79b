/*
 * Test helpers that drive the main screen's drawer list through its adapter data, finding an
 * item's position and clicking its row view.
 */
package app.drawer

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.medsestry.R

/** Taps [item] in the main screen's drawer menu, as the user does. */
fun Activity.tapDrawerItem(item: DrawerMenuItem) {
    val list = findViewById<RecyclerView>(R.id.drawer_list)
    val index = (list.adapter as DrawerMenuAdapter).data.indexOf(item)
    check(index >= 0) { "$item is not in the drawer" }
    // A RecyclerView creates row views only when it is laid out, so it is measured at a fixed
    // width and up to 5000 pixels tall, then laid out; without this the view holder lookup below
    // gives null.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
}

/** The items the drawer menu shows now. */
val Activity.drawerItems: List<DrawerMenuItem>
    get() = (findViewById<RecyclerView>(R.id.drawer_list).adapter as DrawerMenuAdapter).data
