/*
 * Drives the PIN lock end to end. setPinFromTheDrawer starts PinLockActivity from the drawer,
 * types the PIN twice on its keypad and feeds the result back to MainActivity, after which the
 * drawer offers removal instead of setup. The main activity is kept in a controller field so tests
 * can pause and resume it and closeMain can tear it down. The first test checks that a short
 * absence does not lock the app while a ten second one starts the unlock screen. The second taps
 * forgot, confirms, and expects an exit caught by ExitTrap, a logout and no passcode.
 */
package com.dorsatix.android.layers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.drawer.DrawerMenuItem
import app.drawer.drawerItems
import app.drawer.tapDrawerItem
import app.util2.ExitTrap
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.main.MainActivity
import com.github.omadahealth.lollipin.lib.managers.AppLock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A PIN set from the drawer locks the app when it comes back after the timeout; "forgot" logs out. */
class PinLockTest : AppTest() {

    /**
     * Set by startMainHere and torn down after each test. It stays null when a test never started
     * the activity.
     */
    private var main: ActivityController<MainActivity>? = null

    private fun startMainHere(): MainActivity {
        // Marks the tutorial as seen, so the main activity opens straight to its content.
        prefs.INTRO_TUTORIAL_SEEN = true
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return main!!.get()
    }

    @After
    fun closeMain() {
        // Null-aware, so a test that started no activity skips the teardown.
        main?.pause()?.stop()?.destroy()
    }

    /**
     * Finds a Button by its exact text, depth-first. Unlike withText, it ignores visibility and
     * looks only at Buttons.
     */
    private fun View.find(text: String): Button? = when {
        this is Button && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    /**
     * Each character is a keypad button label. For example, "2468" clicks 2, 4, 6 and 8, with an
     * idle after each click.
     */
    private fun Activity.typePin(pin: String) =
        pin.forEach { window.decorView.find(it.toString())!!.performClick(); idle() }

    private fun pinScreen(intent: Intent): PinLockActivity = Robolectric.buildActivity(PinLockActivity::class.java, intent).setup().get()

    private fun setPinFromTheDrawer(activity: MainActivity, pin: String) {
        activity.tapDrawerItem(DrawerMenuItem.INSTALL_PIN)
        // The drawer starts the PIN screen for a result. The recorded intent is reused both to
        // build that screen and to deliver its result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AppLock.ENABLE_PINLOCK, request.intent.getIntExtra("type", -1))
        val set = pinScreen(request.intent)
        set.typePin(pin)
        // The PIN is typed twice, once to choose it and once to confirm it, after which the screen
        // finishes.
        set.typePin(pin)
        assertTrue(set.isFinishing)
        // Hands the PIN screen's result code back to the main activity, as the system would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(set).resultCode, null)
        idle()
        // Drops the activities started during setup, so later nextStartedActivity checks see only
        // the lock screen.
        shadowOf(app).clearNextStartedActivities()
    }

    @Test
    fun pinLocksTheAppAfterTenSecondsAway() {
        val activity = startMainHere()
        assertTrue(DrawerMenuItem.INSTALL_PIN in activity.drawerItems)
        setPinFromTheDrawer(activity, "2468")
        assertFalse(DrawerMenuItem.INSTALL_PIN in activity.drawerItems)
        assertTrue(DrawerMenuItem.UNINSTALL_PIN in activity.drawerItems)

        main!!.pause()
        val away = System.currentTimeMillis()
        // Resumed right away, well under ten seconds, so no lock screen may start.
        main!!.resume()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        main!!.pause()
        // Waits on the wall clock until ten seconds have passed since the first pause, giving up
        // after at most 15 s.
        waitFor(15_000) { System.currentTimeMillis() - away >= 10_000 }
        main!!.resume()
        val lock = shadowOf(app).nextStartedActivity
        assertEquals(PinLockActivity::class.java.name, lock.component!!.className)
        assertEquals(AppLock.UNLOCK_PIN, lock.getIntExtra("type", -1))
        val unlock = pinScreen(lock)
        // A wrong PIN leaves the screen open; only the PIN set earlier finishes it.
        unlock.typePin("1357")
        assertFalse(unlock.isFinishing)
        unlock.typePin("2468")
        assertTrue(unlock.isFinishing)

        activity.tapDrawerItem(DrawerMenuItem.UNINSTALL_PIN)
        idle()
        assertTrue(DrawerMenuItem.INSTALL_PIN in activity.drawerItems)
    }

    @Test
    fun forgottenPinLogsOutAndRestarts() {
        signIn("1")
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Max","last_name":"Orlov","gender":null,"birth_date":null}}""")
        val activity = startMainHere()
        setPinFromTheDrawer(activity, "2468")
        val lock = pinScreen(Intent(app, PinLockActivity::class.java).putExtra("type", AppLock.UNLOCK_PIN))
        // The ? key is the forgot-PIN action, and it asks for confirmation in a MaterialDialog.
        lock.window.decorView.find("?")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Confirming leads to a process exit. ExitTrap catches that exit, and the test waits until
        // it records a status.
        ExitTrap().use { exit ->
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            waitFor(15_000) { exit.status != null }
        }
        // After the exit, the user is logged out and lollipin's LockManager no longer holds a
        // passcode.
        assertFalse(prefs.IS_LOGGED_IN)
        assertFalse(com.github.omadahealth.lollipin.lib.managers.LockManager.getInstance().appLock.isPasscodeSet())
    }
}
