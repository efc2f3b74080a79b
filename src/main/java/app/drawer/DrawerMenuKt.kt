package app.drawer

import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.localstorage.IPrefs
import typetoken.a0_2
import typetoken.i_2
import typetoken.w_2
import app.security.SyncServiceManager

fun getVisibleMenuItems(): List<DrawerMenuItem> {
    // prefs is injected at call time, so login state is read fresh on each call.
    val prefs: IPrefs by i_2.a(App.injector, a0_2.b(object : w_2<IPrefs>() {}), null)

    // Every item is reset first so that hiding from an earlier call does not carry over.
    DrawerMenuItem.values().forEach { it.visible = true }

    if (!prefs.IS_LOGGED_IN) {
        DrawerMenuItem.WALL.visible = false
        DrawerMenuItem.LOGOUT.visible = false
    }

    if (!FlavorConfig.SHOW_PLACES_ITEMS_IN_MAIN_DRAWER) {
        DrawerMenuItem.SEARCH_PLACES.visible = false
        DrawerMenuItem.FAVORITE_PLACES.visible = false
    }

    SyncServiceManager.getInstance().session.apply {
        // Exactly one of INSTALL_PIN and UNINSTALL_PIN stays visible, depending on whether a PIN
        // is set.
        if (isPinSet()) DrawerMenuItem.INSTALL_PIN.visible = false else DrawerMenuItem.UNINSTALL_PIN.visible = false
    }

    return DrawerMenuItem.values().filter { it.visible }
}
