/*
 * Tests for the profile screen of user 5: a deleted profile shows only its message, and a followed
 * user can be unfollowed from the toolbar menu. Each test signs in as user "1", answers GET
 * /user/5 with user5 and opens the profile by request. It waits for the message or
 * subscribe-button text before asserting. The second test replaces the profile answer before it
 * acts, so the reload after unfollowing sees the new state.
 */
package app.ui.profile

import android.view.View
import android.widget.TextView
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.toolbar.ToolbarOptionsButton
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import profile.ProfileOpenRequest

/** Rules: a deleted profile; unfollowing from the profile's menu. */
class UserProfileRulesTest : AppTest() {

    /**
     * Builds the answer for user 5 with the given subscribed and deleted flags. Every count is
     * fixed, with followersCount 1.
     */
    private fun user5(subscribed: Boolean, deleted: Boolean = false) = """{"status":200,"result":{"id":"5","first_name":"Ann",
        "last_name":"Lee","gender":null,"birth_date":null,"subscribed":$subscribed,"deleted":$deleted,"postsCount":0,
        "followersCount":1,"followingsCount":0,"communitiesCount":0}}"""

    @Test
    fun deletedProfileSaysSo() {
        signIn("1")
        answer("GET /user/5", user5(false, deleted = true))
        // answered, so that no failing profile retry writes its message into the frame's error meanwhile
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Max","last_name":"Orlov"}}""")
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val view = activity.shown<UserProfileFragment>().requireView()
        waitFor { view.findViewById<TextView>(R.id.message).text.toString() == activity.getString(R.string.profile_deleted) }
        // The loading container stays visible and the name stays empty, so none of the profile's
        // fields are bound.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.loading_container).visibility)
        assertEquals("", view.findViewById<TextView>(R.id.profile_name_txt).text.toString())
    }

    @Test
    fun followedUserIsUnfollowedFromTheMenu() {
        signIn("1")
        answer("GET /user/5", user5(true))
        answer("POST /user/5/unsubscribe", """{"status":200,"result":true}""")
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val view = activity.shown<UserProfileFragment>().requireView()
        val subscribe = view.findViewById<TextView>(R.id.subscribe_btn)
        waitFor { subscribe.text.toString() == activity.getString(R.string.you_are_subscribed_to_user) }
        val menu = view.findViewById<ToolbarOptionsButton>(R.id.options_btn).popupMenu.menu
        // For a followed user the menu offers unsubscribe but not subscribe. Logout is hidden
        // because profile "5" is not signed-in user "1".
        assertTrue(menu.findItem(R.id.unsubscribe_posts).isVisible)
        assertFalse(menu.findItem(R.id.subscribe_posts).isVisible)
        assertFalse(menu.findItem(R.id.logout).isVisible)

        // Registered before the action so that the profile fetched after unsubscribing reports
        // subscribed false, which turns the button back into the subscribe label.
        answer("GET /user/5", user5(false))
        menu.performIdentifierAction(R.id.unsubscribe_posts, 0)
        waitFor { subscribe.text.toString() == activity.getString(R.string.subscribe_upon_user) }
        // Exactly one unsubscribe request must be sent, and the button must be enabled again
        // afterwards.
        assertEquals(1, requestsTo("POST /user/5/unsubscribe").size)
        assertTrue(subscribe.isEnabled)
    }
}
