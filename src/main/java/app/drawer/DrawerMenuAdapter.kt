package app.drawer

import com.dorsatix.android.medsestry.R
import y3.b_2
import y3.d_2

class DrawerMenuAdapter constructor()
    : b_2<DrawerMenuItem, d_2>(R.layout.drawer_menu_item, getVisibleMenuItems()) {

    override fun q(helper: d_2, item: DrawerMenuItem) {
        helper.p(R.id.new_count_badge, item.badgeCount > 0)
        // Counts above 99 are shown as "99+" so the badge keeps its width.
        helper.n(R.id.new_count_badge, if (item.badgeCount > 99) "99+" else item.badgeCount.toString())
        helper.k(com.yandex.mapkit.R.id.icon, item.iconRes)
        helper.m(com.yandex.mapkit.R.id.title, item.titleRes)
    }
}
