package app.drawer

import android.content.Intent
import app.chat.AppAnalytics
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

/** J3: log out from the drawer: the chat pusher is removed, the session forgotten and the app restarts. */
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
        waitFor { AppAnalytics.sessionOrNull?.dataHandler?.isInitialSyncComplete == true }
        assertTrue(DrawerMenuItem.LOGOUT in activity.drawerItems)

        ExitTrap().use { exit ->
            activity.tapDrawerItem(DrawerMenuItem.LOGOUT)
            waitFor { exit.status != null }
            assertEquals(0, exit.status)
        }
        val pusher = requestsTo("POST /_matrix/client/r0/pushers/set").single().body.readUtf8()
        assertTrue(pusher, pusher.contains("\"pushkey\":\"fcm-1\"") && pusher.contains("\"kind\":null"))
        assertFalse(prefs.IS_LOGGED_IN)
        assertNull(prefs.CHAT_TOKEN)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, restart.component)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @After
    fun stopChat() = stopChatSession()
}
