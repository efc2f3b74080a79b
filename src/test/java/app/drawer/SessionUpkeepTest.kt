/*
 * Covers what the main screen does with the signed-in session: it loads the current user into the
 * prefs cache, routes a new user to the profile editor, and fetches a chat token.
 */
package app.drawer

import android.widget.TextView
import app.chat.AppAnalytics
import app.ui.profile.MyProfileFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The signed-in user's profile is cached on resume and shown in the drawer; the chat token is fetched. */
class SessionUpkeepTest : AppTest() {

    private val me = """{"status":200,"result":{"id":"1","first_name":"Ann","last_name":"Lee","is_staff":false}}"""

    @Test
    fun profileIsCachedOnResumeAndShownInTheDrawerHeader() {
        answer("GET /user/current", me)
        signIn()
        startMain()
        waitFor { prefs.user != null }
        assertEquals("Ann Lee", prefs.user!!.fullName)

        // After a restart the drawer header shows the cached name at once, before any new answer
        // arrives; the second request shows the profile is fetched again on resume.
        stopActivity()
        val activity = startMain()
        assertEquals("Ann Lee", activity.findViewById<TextView>(R.id.username).text.toString())
        waitFor { requestsTo("GET /user/current").size >= 2 }
    }

    @Test
    fun newUserIsSentToCompleteTheProfile() {
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":null,"last_name":null,"is_new":true}}""")
        signIn()
        startMain().shown<MyProfileFragment>()
    }

    @Test
    fun chatTokenIsFetchedForASignedInUser() {
        answer("POST /user/refresh-chat-token", """{"status":200,"result":{"matrixchat_user_id":"@u1:chat","matrixchat_token":"chat-token"}}""")
        signIn()
        // join waits for the launched job, so the prefs can be read right after it.
        runBlocking { AppAnalytics.launchPrepareChatToken().join() }
        assertEquals("@u1:chat", prefs.CHAT_USER_ID)
        assertEquals("chat-token", prefs.CHAT_TOKEN)
        assertEquals("Bearer token-1", requestsTo("POST /user/refresh-chat-token").single().getHeader("Authorization"))
    }

    @Test
    fun chatTokenFetchStopsWhenTheServerHasNone() {
        signIn()
        runBlocking { AppAnalytics.launchPrepareChatToken().join() }
        assertEquals(1, requestsTo("POST /user/refresh-chat-token").size)
        assertNull(prefs.CHAT_TOKEN)
    }
}
