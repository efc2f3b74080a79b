/*
 * Checks the event's member discounts list, from the tile tap to a partner's community. The
 * companion builds an event community and pages of partner providers, and eventTile finds a menu
 * tile by its text; the rules tests reuse all three.
 */
package app.events.providers

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailFragment
import app.communitydetail.CommunityDetailTest.Companion.community
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.withText
import org.junit.Assert.assertEquals
import org.junit.Test

/** An event's "member discounts" tile lists the event's partner providers; a provider opens its community. */
class EventProvidersTest : AppTest() {

    companion object {
        /**
         * An EVENT community with five members and the given member status, whose event e1 reports
         * providersCount partners.
         */
        fun eventCommunity(memberStatus: String?, providers: Int = 2) = community(type = "EVENT", members = 5, memberStatus = memberStatus,
            extra = ""","event":{"id":"e1","title":"Fair","start_at":"2026-01-01","end_at":"2026-01-02","providersCount":$providers,
            "community":{"id":"c1","title":"Fair"}}""")

        /**
         * Ids carry the page and the index, so page 1 item 1 is p11 in community pc11 and two
         * pages never share an id.
         */
        fun eventProviders(vararg titles: String, pageCount: Int = 1, page: Int = 1) =
            """{"result":{"_meta":{"pageCount":$pageCount,"totalCount":${titles.size},"currentPage":$page},"items":[${titles.mapIndexed { i, t ->
                """{"id":"p$page$i","title":"$t","community":{"id":"pc$page$i","title":"$t","type":{"code":"PROVIDER"}}}""" }.joinToString(",")}]}}"""

        /** The tile of the event menu titled [title]; its card takes the taps. */
        fun CommunityDetailFragment.eventTile(title: String): View {
            var view: View = requireView().findViewById<View>(R.id.event_menu_layout).withText(title)!!
            // Climbs from the matching text view through its parents to the first view with a
            // click listener; the text view itself is returned if it has one.
            while (!view.hasOnClickListeners()) view = view.parent as View
            return view
        }
    }

    private fun openEvent(memberStatus: String?): CommunityDetailFragment {
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", eventCommunity(memberStatus))
        val activity = startMain()
        open(CommunityRoute("c1", title = "Fair"))
        val page = activity.shownInside<CommunityDetailFragment>()
        waitFor { requestsTo("GET /community/c1").isNotEmpty() && page.requireView().findViewById<ViewGroup>(R.id.event_menu_layout).childCount > 0 }
        return page
    }

    @Test
    fun memberDiscountsListThePartnersOfTheEvent() {
        answer("GET /event/e1/providers", eventProviders("Apteka One", "Optics Two"))
        val page = openEvent("CONFIRMED")
        page.eventTile(app.getString(R.string.discounts_for_members)).performClick()

        val list = page.requireActivity().shownInside<ProvidersFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        val adapter = { list.adapter as ProvidersAdapter }
        waitFor { adapter().data.size == 2 }
        assertEquals(listOf("Apteka One", "Optics Two"), adapter().data.map { (it as Provider).title })
        val url = requestsTo("GET /event/e1/providers").first().requestUrl!!
        assertEquals("1", url.queryParameter("page"))
        // The partner query asks for page 1 and expands the provider type, currency and community
        // with its type in one request.
        assertEquals("providerType,currency,community,community.type", url.queryParameter("expand"))

        // Position 1 is the second partner, Optics Two, whose community is pc11, so the list has
        // no header row before the partners.
        answer("GET /community/pc11", community(type = "PROVIDER"))
        waitPassingTime { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { requestsTo("GET /community/pc11").isNotEmpty() }
    }
}
