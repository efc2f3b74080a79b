/*
 * Tests for the community detail page when it is deleted, answered with 401, a provider or service
 * community, an event, or opened on a given tab. Each test first registers answers for c1 and,
 * where needed, its members. It then opens the page, either through openCommunity or directly with
 * a CommunityRoute, and waits for a text that proves the answer has been bound. Only after that
 * does it check the visibility of views, the texts inside cards and which requests were sent.
 * community(...) from CommunityDetailTest builds the c1 answer, and the JSON passed as extra
 * starts with a comma so it can be added to that answer.
 */
package app.communitydetail

import android.view.View
import android.widget.TextView
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailTest.Companion.community
import auth.EnterInternationalPhoneFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules: deleted and unauthorised communities, members' view, service communities, neighbours. */
class CommunityDetailRulesTest : AppTest() {

    /**
     * Sets the device location, starts the main activity, opens community c1 with the route title
     * "Apteka" and returns the detail fragment once it is shown. Answers for c1 must be registered
     * before this call.
     */
    private fun openCommunity(): CommunityDetailFragment {
        deviceAt(55.75, 37.61)
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        return activity.shownInside()
    }

    /**
     * Reads the text of the TextView with the given id inside the fragment's view. It fails if the
     * view has no such id.
     */
    private fun CommunityDetailFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun aDeletedCommunityShowsTheDeletedError() {
        signIn()
        // The extra field marks c1 as deleted, so the page must show the community_deleted message
        // instead of its content.
        answer("GET /community/c1", community(extra = ""","deleted":true"""))
        // answered, so that no failing profile retry writes its message into the frame's error meanwhile
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Ann","last_name":"Lee"}}""")
        val page = openCommunity()
        waitFor { page.text(R.id.message) == app.getString(R.string.community_deleted) }
        // A deleted community is reported through the loading container, which stays visible.
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.loading_container).visibility)
    }

    @Test
    fun anUnauthorisedAnswerOffersToSignIn() {
        // No signIn is made here, and the 401 answer must become the auth error with a sign-in
        // action.
        answer("GET /community/c1", """{"status":401,"message":"Unauthorized"}""", 401)
        val page = openCommunity()
        waitFor { page.text(R.id.message) == app.getString(R.string.api_errors_auth_error) }
        val button = page.requireView().findViewById<TextView>(R.id.action_on_error_button)
        assertEquals(app.getString(R.string.sign_in), button.text.toString())
        // Tapping the action must lead to the phone entry screen, and shownInside fails if any
        // other screen is shown.
        button.performClick()
        idle()
        page.requireActivity().shownInside<EnterInternationalPhoneFragment>()
    }

    @Test
    fun aConfirmedProviderSubscriberSeesNoJoinButtonButTheMenuAndNeighbours() {
        signIn("1")
        // A PROVIDER community in which signed-in user "1" is CONFIRMED.
        answer("GET /community/c1", community(type = "PROVIDER", memberStatus = "CONFIRMED"))
        // Three members, one of whom is the signed-in user "1". The card must leave out "Me Self",
        // while the all-members line uses totalCount 3 rather than the 2 people it shows.
        answer("GET /community/c1/members", """{"result":{"_meta":{"pageCount":1,"totalCount":3,"currentPage":1},"items":[
            {"user":{"id":"1","first_name":"Me","last_name":"Self"},"is_admin":false},
            {"user":{"id":"8","first_name":"Oleg","last_name":"Ivanov"},"is_admin":false},
            {"user":{"id":"9","first_name":"Vera","last_name":"Popova"},"is_admin":false}]}}""")
        val page = openCommunity()
        val people = page.requireView().findViewById<View>(R.id.people_card)
        waitFor { people.texts().contains("Oleg Ivanov") }
        assertFalse(people.texts().contains("Me Self"))
        assertTrue(people.texts().contains(app.getString(R.string.all_members_s, "3")))
        assertEquals(app.getString(R.string.you_are_subscribed), page.text(R.id.status_in_community_label))
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.join_in_community_button).visibility)
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.optionsButton).visibility)
        // The first members request must ask for page 1.
        assertEquals("1", requestsTo("GET /community/c1/members").first().requestUrl!!.queryParameter("page"))
    }

    @Test
    fun aServiceCommunityHidesItsActionsFromNonMembers() {
        signIn()
        // An OFFICE community whose organisation's closed community is c1 itself, with one phone
        // contact. The signed-in user has no member status here, so actions and news stay hidden
        // and the join button offers to join the organisation.
        answer("GET /community/c1", community(type = "OFFICE", extra = ""","organization":{"id":"o1","title":"Org",
            "communityClosed":{"id":"c1","title":"Staff"}},"contacts":[{"type":{"code":"PHONE"},"value":"+7900","title":"Desk"}]"""))
        val page = openCommunity()
        // The route carries only "Apteka", so seeing "Apteka on Lenina" means the loaded answer
        // has been bound.
        waitFor { page.text(R.id.place_title).trim() == "Apteka on Lenina" }
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.actions_layout).visibility)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.news_button).visibility)
        assertEquals(app.getString(R.string.join_org_button), page.text(R.id.join_in_community_button))
    }

    @Test
    fun theLinkedCommunityCardShowsItsLine() {
        signIn()
        // The organisation's open community is c2, which is not the page's own c1, so the linked
        // card must show c2's title.
        answer("GET /community/c1", community(type = "OFFICE", extra = ""","organization":{"id":"o1","title":"Org",
            "community":{"id":"c2","title":"Apteka for all"},"communityClosed":{"id":"c1","title":"Staff"}}"""))
        val page = openCommunity()
        waitFor { page.text(R.id.place_title).trim() == "Apteka on Lenina" }
        // Runs pending main-thread work so the linked card has been filled before it is read.
        idle()
        assertTrue(page.requireView().findViewById<View>(R.id.linked_community_card).texts().contains("Apteka for all"))
    }

    @Test
    fun anEventShowsItsParentAndItsPartner() {
        signIn()
        // An EVENT whose parent is a PLACE and whose partner has a provider type and its own
        // provider community, c3.
        answer("GET /community/c1", community(type = "EVENT", extra = ""","parent":{"id":"c0","title":"Tverskaya 7",
            "type":{"title":"House","code":"PLACE"}},"event":{"id":"e1","title":"Health day","start_at":"2026-12-20 10:00:00",
            "end_at":"2026-12-20 18:00:00","providersCount":0,"partner":{"id":"o9","title":"Home nurse",
            "providerType":{"title":"Nursing"},"communityProvider":{"id":"c3","title":"Home nurse"}}}"""))
        val page = openCommunity()
        val parent = page.requireView().findViewById<View>(R.id.parent_community_card)
        waitFor { parent.texts().contains("Tverskaya 7") }
        val partner = page.requireView().findViewById<View>(R.id.partner_providers_view)
        assertTrue(partner.texts().containsAll(listOf("Home nurse", "Nursing")))
        // Taps child 1 of the partner's item list. A request for c3 then shows that the tap opens
        // the partner's community.
        partner.findViewById<android.view.ViewGroup>(R.id.items).getChildAt(1).performClick()
        waitFor { requestsTo("GET /community/c3").isNotEmpty() }
    }

    @Test
    fun aRequestedTabShowsOnlyItsSectionsAndEmbedsTheMembers() {
        signIn("1")
        // This test builds its own route, so it sets the location itself instead of relying on
        // openCommunity.
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community(memberStatus = "CONFIRMED"))
        answer("GET /community/c1/members", """{"result":{"_meta":{"pageCount":1,"totalCount":2,"currentPage":1},"items":[
            {"user":{"id":"8","first_name":"Oleg","last_name":"Ivanov"},"is_admin":false},
            {"user":{"id":"9","first_name":"Vera","last_name":"Popova"},"is_admin":false}]}}""")
        val activity = startMain()
        open(CommunityRoute("c1", selectedTab = CommunityDetailFragment.Tab.community, title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        val tabs = page.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs_lay)
        // selectedTabPosition is -1 while no tab is selected, so the guard comes before the tag is
        // read. Time is advanced until the community tab is the selected one.
        waitPassingTime { tabs.selectedTabPosition >= 0 && tabs.getTabAt(tabs.selectedTabPosition)!!.tag == CommunityDetailFragment.Tab.community }
        val members = activity.shownInside<app.participants.CommunityMembersFragment>()
        // The members list must be a child fragment of the detail page, embedded in it rather than
        // opened as a separate screen.
        assertTrue(page.childFragmentManager.fragments.contains(members))
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.actions_layout).visibility)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.people_card).visibility)
        val list = members.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        // Counts only rows that carry a member, and both answered members must appear.
        waitFor { (list.adapter as app.participants.ParticipantsAdapter).data.count { it.member != null } == 2 }
    }
}
