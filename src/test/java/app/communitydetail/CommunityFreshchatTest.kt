/*
 * Checks that an unverified community page sends two kinds of request to the support chat.
 * openUnverifiedPlace answers the community with verified set to false and a place with no
 * providers, then waits until the contact-admin button is shown. Each test notes how many messages
 * Freshchat already holds and performs one click. It then expects exactly one new message, with a
 * tag, a text formatted from a string resource, and matching conversation tags.
 */
package app.communitydetail

import android.view.View
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailTest.Companion.community
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.withText
import com.freshchat.consumer.sdk.Freshchat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** An unverified community offers to become its admin, an unverified place to become a provider, through the support chat. */
class CommunityFreshchatTest : AppTest() {

    /**
     * A getter, so each use reads the current Freshchat instance for the application.
     */
    private val chat get() = Freshchat.getInstance(app)

    private fun openUnverifiedPlace(): CommunityDetailFragment {
        signIn("1")
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community(extra = ""","verified":false,"place":{"id":"pl1","title":"Mall","servicesCount":0,
            "providers":[],"community":{"id":"c1","title":"Mall"},"address":{"title":"Lenina 1"}}"""))
        val activity = startMain()
        open(CommunityRoute("c1", title = "Mall"))
        val page = activity.shownInside<CommunityDetailFragment>()
        waitFor { page.requireView().findViewById<View>(R.id.contact_admin_button).isShown }
        return page
    }

    @Test
    fun contactAdminSendsTheBecomeAdminRequestToSupport() {
        val page = openUnverifiedPlace()
        // Counting before the click and dropping that many messages isolates what this click
        // sends; single() fails if it sent none or several.
        val sent = chat.sentMessages.size
        page.requireView().findViewById<View>(R.id.contact_admin_button).performClick()
        val message = chat.sentMessages.drop(sent).single()
        assertEquals("become_admin", message.tag)
        assertEquals(app.getString(R.string.become_admin_msg_to_chat, "Apteka on Lenina", "c1"), message.message)
        assertEquals(listOf("become_admin"), chat.lastConversationOptions.tags)
        // The admin request also marks the chat as initialised in preferences.
        assertTrue(prefs.IS_FRESHCHAT_INITIALIZED)
    }

    @Test
    fun becomeProviderSendsThePlaceToSupport() {
        val page = openUnverifiedPlace()
        val sent = chat.sentMessages.size
        val providers = page.requireView().findViewById<View>(R.id.providers_card)
        assertEquals(View.VISIBLE, providers.visibility)
        (providers as android.view.ViewGroup).findViewById<android.widget.LinearLayout>(R.id.items).getChildAt(1).performClick()
        val message = chat.sentMessages.drop(sent).single()
        assertEquals("become_provider", message.tag)
        assertEquals(app.getString(R.string.become_provider_msg_to_chat, "Mall", "Lenina 1", "c1"), message.message)
        assertEquals(listOf("become_provider"), chat.lastConversationOptions.tags)
    }
}
