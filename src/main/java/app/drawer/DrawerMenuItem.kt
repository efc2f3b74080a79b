/*
 * Defines each drawer menu entry with its title and icon resources, plus a badge count and a
 * visibility flag that can change at run time.
 */
package app.drawer

import com.dorsatix.android.medsestry.R

enum class DrawerMenuItem(
        val titleRes: Int,
        val iconRes: Int,
        var badgeCount: Int = 0,
        var visible: Boolean = true
) {
    PROFILE(R.string.my_profile_menu, R.drawable.ic_my_profile),
    WALL(R.string.wall_menu, R.drawable.ic_my_wall),
    SEARCH_PLACES(R.string.search_places_menu, R.drawable.ic_search_places_menu),
    FAVORITE_PLACES(R.string.my_places_menu, R.drawable.ic_my_places_menu),
    INSTALL_PIN(R.string.enable_security_code, R.drawable.ic_lock_outline_white),
    UNINSTALL_PIN(R.string.disable_security_code, R.drawable.ic_lock_open_white),
    ABOUT_APP(R.string.about_app_menu, R.drawable.ic_about_app),
    LOGOUT(R.string.logout, R.drawable.ic_logout)
}
