/*
 * Works out which drawer entries to show on every read: all entries are set visible again, then
 * some are hidden by login state, a flavor flag and whether a passcode is set.
 */
package app.drawer

import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.localstorage.IPrefs
import com.github.omadahealth.lollipin.lib.managers.LockManager
import org.kodein.di.generic.instance

val visibleMenuItems: List<DrawerMenuItem> get() {
    val prefs: IPrefs by App.kodein.instance()

    // Resetting first stops entries hidden by an earlier read from staying hidden.
    DrawerMenuItem.values().forEach { it.visible = true }

    if (!prefs.IS_LOGGED_IN) {
        DrawerMenuItem.WALL.visible = false
        DrawerMenuItem.LOGOUT.visible = false
    }

    if (!FlavorConfig.SHOW_PLACES_ITEMS_IN_MAIN_DRAWER) {
        DrawerMenuItem.SEARCH_PLACES.visible = false
        DrawerMenuItem.FAVORITE_PLACES.visible = false
    }

    LockManager.getInstance().appLock.apply {
        // Exactly one of the two PIN entries stays visible.
        if (isPasscodeSet()) DrawerMenuItem.INSTALL_PIN.visible = false else DrawerMenuItem.UNINSTALL_PIN.visible = false
    }

    // The result keeps the enum's declaration order.
    return DrawerMenuItem.values().filter { it.visible }
}
