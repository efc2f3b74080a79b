/*
 * Drives two ways out of a session and checks what is left afterwards. Each test signs in, serves
 * the current user, starts the main screen and wraps the last tap in an ExitTrap, which records
 * the exit status instead of ending the test run. The chat session is stopped after every test.
 */
package app.drawer

import android.content.Intent
import android.view.View
import app.chat.AppAnalytics
import app.editprofile.EditProfileScreen
import app.ui.profile.MyProfileFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorsatix.android.medsestry.R
import org.robolectric.shadows.ShadowDialog
import app.chat.serveHomeServer
import app.chat.stopChatSession
import app.util2.ExitTrap
import com.dorsatix.android.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Log out from the drawer (the chat pusher is removed, the session forgotten, the app restarts) or by abandoning a new profile. */
class LogoutTest : AppTest() {

    @Test
    fun logoutFromTheDrawerForgetsTheSessionAndRestartsTheApp() {
        signIn("1")
        prefs.CHAT_USER_ID = "@u1:local"
        prefs.CHAT_TOKEN = "mx-1"
        prefs.FIREBASE_TOKEN = "fcm-1"
        prefs.FCM_TOKEN_SENT_TO_MATRIX = true
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Max","last_name":"Orlov","gender":null,"birth_date":null}}""")
        serveHomeServer(more = mapOf("POST /_matrix/client/r0/pushers/set" to "{}"))
        val activity = startMain()
        // Waiting for the first chat sync makes sure a chat session exists when logout is tapped,
        // since the test expects a pusher request from it.
        waitFor { AppAnalytics.sessionOrNull?.dataHandler?.isInitialSyncComplete == true }
        assertTrue(DrawerMenuItem.LOGOUT in activity.drawerItems)

        ExitTrap().use { exit ->
            activity.tapDrawerItem(DrawerMenuItem.LOGOUT)
            waitFor { exit.status != null }
            assertEquals(0, exit.status)
        }
        // Matrix removes a pusher when it is set again with kind null, so the single request must
        // name the stored Firebase token as pushkey and carry a null kind.
        val pusher = requestsTo("POST /_matrix/client/r0/pushers/set").single().body.readUtf8()
        assertTrue(pusher, pusher.contains("\"pushkey\":\"fcm-1\"") && pusher.contains("\"kind\":null"))
        assertFalse(prefs.IS_LOGGED_IN)
        assertNull(prefs.CHAT_TOKEN)
        // The restart is the package's launch activity started with FLAG_ACTIVITY_CLEAR_TASK, so
        // no screen of the old session stays in the back stack.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, restart.component)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun abandoningTheNewProfileLogsOut() {
        signIn("1")
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"","last_name":"","gender":null,"birth_date":null}}""")
        val activity = startMain()
        open(EditProfileScreen(true))
        val editor = activity.shown<MyProfileFragment>().requireView()
        // Backing out of the new-profile editor opens a confirmation dialog; its positive button
        // ends the session and exits without saving the profile, so no PUT is ever sent.
        editor.findViewById<View>(R.id.toolbar_back).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        ExitTrap().use { exit ->
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            waitFor(15_000) { exit.status != null }
        }
        assertFalse(prefs.IS_LOGGED_IN)
        assertTrue(requestsTo("PUT /user/current").isEmpty())
    }

    @After
    fun stopChat() = stopChatSession()
}

