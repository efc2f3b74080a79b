/*
 * Checks the rules of an event community page: the member discounts and participants tiles open
 * their lists only for a participant, the partner list pages on scroll, and the participants tile
 * opens the member list. openEvent signs in, serves the event community with a given member status
 * and waits for the event menu to be built.
 */
package app.events.providers

import androidx.recyclerview.widget.RecyclerView
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailFragment
import app.events.providers.EventProvidersTest.Companion.eventCommunity
import app.events.providers.EventProvidersTest.Companion.eventProviders
import app.events.providers.EventProvidersTest.Companion.eventTile
import app.participants.CommunityMembersFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Rules: only participants get in; the partner list pages on; "participants" opens the members. */
class EventProvidersRulesTest : AppTest() {

    private fun openEvent(memberStatus: String?): CommunityDetailFragment {
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", eventCommunity(memberStatus))
        val activity = startMain()
        open(CommunityRoute("c1", title = "Fair"))
        val page = activity.shownInside<CommunityDetailFragment>()
        // The tiles exist only after the community answer is bound, so both the request and a
        // filled menu are awaited before any tile is looked up.
        waitFor { requestsTo("GET /community/c1").isNotEmpty() && page.requireView().findViewById<android.view.ViewGroup>(R.id.event_menu_layout).childCount > 0 }
        return page
    }

    @Test
    fun aVisitorWhoIsNoParticipantIsToldSo() {
        // A null member status stands for a visitor: both tiles only show the participant toast,
        // no partner request is sent and the event page stays shown.
        val page = openEvent(memberStatus = null)
        page.eventTile(app.getString(R.string.discounts_for_members)).performClick()
        page.eventTile(app.getString(R.string.participants)).performClick()
        idle()
        assertTrue(ShadowToast.showedToast(app.getString(R.string.you_must_be_participant_of_the_event)))
        assertTrue(requestsTo("GET /event/e1/providers").isEmpty())
        assertTrue(page.isVisible)
    }

    @Test
    fun thePartnerListAsksForTheNextPage() {
        // The answer depends on the page parameter, so the first load gets eight items with
        // pageCount 2 and any later one gets B1 as page 2.
        answerBy("GET /event/e1/providers") {
            if (it.requestUrl!!.queryParameter("page") == "1") eventProviders("A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", pageCount = 2)
            else eventProviders("B1", pageCount = 2, page = 2)
        }
        val page = openEvent("CONFIRMED")
        page.eventTile(app.getString(R.string.discounts_for_members)).performClick()
        val list = page.requireActivity().shownInside<ProvidersFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (list.adapter as ProvidersAdapter).data.size == 8 }
        list.scrollToPosition(8)
        waitPassingTime { (list.adapter as ProvidersAdapter).data.size == 9 }
        // Exactly pages 1 and 2 are asked, in that order: the scroll causes one further request,
        // not a repeat of the first.
        assertEquals(listOf("1", "2"), requestsTo("GET /event/e1/providers").map { it.requestUrl!!.queryParameter("page") })
    }

    @Test
    fun participantsOpenTheEventMembers() {
        answer("GET /community/c1/members", """{"result":{"_meta":{"pageCount":1,"totalCount":1,"currentPage":1},"items":[
            {"user":{"id":"8","first_name":"Oleg","last_name":"Ivanov"},"is_admin":false}]}}""")
        val page = openEvent("CONFIRMED")
        page.eventTile(app.getString(R.string.participants)).performClick()
        val members = page.requireActivity().shownInside<CommunityMembersFragment>()
        val list = members.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (list.adapter as app.participants.ParticipantsAdapter).data.size == 1 }
        assertEquals("Oleg Ivanov", (list.adapter as app.participants.ParticipantsAdapter).data.single().member!!.user.getFullName())
    }
}
