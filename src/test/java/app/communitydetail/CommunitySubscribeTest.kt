/*
 * Checks subscribing to and unsubscribing from a community's posts through the toolbar menu.
 * openMemberPage answers every other request the page makes. It serves the community through
 * answerBy, so each load is built anew, and the chat room name counts loads, which lets a test
 * tell the first answer from a reload. The subscribe test expects a POST with source=POST, then a
 * second GET of the community, and the reloaded chats card to show only the new room. The
 * unsubscribe test expects a 500 answer to surface as a toast and no reload.
 */
package app.communitydetail

import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailTest.Companion.community
import android.view.View
import android.view.ViewGroup
import com.dorsatix.android.AppTest
import com.dorsatix.android.texts
import com.dorsatix.android.layers.toolbar.ToolbarOptionsButton
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A member subscribes to (or unsubscribes from) a community's posts from the page's menu. */
class CommunitySubscribeTest : AppTest() {

    /**
     * postsSubscribed feeds the POST flag of the subscriptions object, which decides which of the
     * two menu items is visible.
     */
    private fun openMemberPage(postsSubscribed: Boolean): ToolbarOptionsButton {
        signIn()
        // the other requests of the page succeed: a failing one would overwrite the shared server-error message
        answer("GET /user/current", """{"result":{"id":"1","first_name":"Me","last_name":"Self"}}""")
        answer("GET /community/c1/members", """{"status":200,"result":{"items":[],"_meta":{"pageCount":1,"totalCount":0,"currentPage":1}}}""")
        answer("GET /provider-category/current", """{"result":{"id":"7","title":"Pharmacy"}}""")
        answer("GET /provider", """{"status":200,"result":{"items":[],"_meta":{"pageCount":1,"totalCount":0,"currentPage":1}}}""")
        deviceAt(55.75, 37.61)
        // Counts community answers: the first load names the room Chat 1 and the first reload
        // names it Chat 2.
        val loads = java.util.concurrent.atomic.AtomicInteger()
        answerBy("GET /community/c1") {
            community(memberStatus = "CONFIRMED", extra = ""","subscriptions":{"POST":$postsSubscribed,"NEWS":false},
                "chatRooms":[{"room_id":"!r1:x","name":"Chat ${loads.incrementAndGet()}","topic":"Neighbours"}]""")
        }
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val menu = activity.shownInside<CommunityDetailFragment>().requireView().findViewById<ToolbarOptionsButton>(R.id.optionsButton)
        // Waiting for the first GET and for the menu to be shown means the page is bound before
        // the menu is inspected.
        waitFor { requestsTo("GET /community/c1").isNotEmpty() && menu.isShown }
        return menu
    }

    @Test
    fun theMenuSubscribesToPostsAndTheStatusIsReloaded() {
        answer("POST /community/c1/subscribe", "{}")
        val menu = openMemberPage(postsSubscribed = false)
        assertTrue(menu.popupMenu.menu.findItem(R.id.subscribe_posts).isVisible)
        assertFalse(menu.popupMenu.menu.findItem(R.id.unsubscribe_posts).isVisible)
        menu.performClick()
        menu.popupMenu.menu.performIdentifierAction(R.id.subscribe_posts, 0)
        waitFor { requestsTo("POST /community/c1/subscribe").isNotEmpty() }
        // The subscription source is sent as a query parameter and equals POST for post
        // subscriptions.
        assertEquals("POST", requestsTo("POST /community/c1/subscribe").single().requestUrl!!.queryParameter("source"))
        // A successful subscription reloads the community, so exactly two GETs are awaited.
        waitFor { requestsTo("GET /community/c1").size == 2 }
        // the reloaded page's cards show their rows once, and a card's header folds them
        val chats = menu.rootView.findViewById<ViewGroup>(R.id.chats_card)
        waitFor { chats.texts().contains("Chat 2") }
        // Chat 1 must be gone, which shows the reload replaced the rows rather than adding to
        // them.
        assertFalse(chats.texts().contains("Chat 1"))
        val rows = chats.findViewById<ViewGroup>(R.id.items)
        rows.getChildAt(0).performClick()
        assertEquals(View.GONE, rows.getChildAt(1).visibility)
    }

    @Test
    fun aSubscribedMemberUnsubscribesAndAFailureIsToasted() {
        answer("POST /community/c1/unsubscribe", """{"status":500,"message":"Try later"}""", 500)
        val menu = openMemberPage(postsSubscribed = true)
        assertFalse(menu.popupMenu.menu.findItem(R.id.subscribe_posts).isVisible)
        menu.popupMenu.menu.performIdentifierAction(R.id.unsubscribe_posts, 0)
        waitFor { requestsTo("POST /community/c1/unsubscribe").isNotEmpty() }
        // The toast shows the message text from the server's error answer.
        waitFor { ShadowToast.showedToast("Try later") }
        assertEquals("POST", requestsTo("POST /community/c1/unsubscribe").single().requestUrl!!.queryParameter("source"))
        // A failed unsubscribe leaves the page as it was loaded, with no second GET.
        assertEquals(1, requestsTo("GET /community/c1").size)
    }
}
