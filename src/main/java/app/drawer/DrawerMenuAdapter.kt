/*
 * Binds drawer menu entries to drawer_menu_item rows, showing each entry's icon, title and an
 * unread-count badge with a capped count.
 */
package app.drawer

import com.dorsatix.android.medsestry.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The item list is visibleMenuItems, read once when the adapter is built, so later visibility
 * changes do not alter it.
 */
class DrawerMenuAdapter constructor()
    : BaseQuickAdapter<DrawerMenuItem, BaseViewHolder>(R.layout.drawer_menu_item, visibleMenuItems) {

    override fun convert(helper: BaseViewHolder, item: DrawerMenuItem) {
        helper.setVisible(R.id.new_count_badge, item.badgeCount > 0)
        // Counts above 99 show "99+" (150 gives "99+"), and the text is set even when the badge is
        // hidden.
        helper.setText(R.id.new_count_badge, if (item.badgeCount > 99) "99+" else item.badgeCount.toString())
        helper.setImageResource(R.id.icon, item.iconRes)
        helper.setText(R.id.title, item.titleRes)
    }
}
