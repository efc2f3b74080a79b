/*
 * Checks the basic rendering of a community page and provides the community fixture the other
 * detail tests build on. The test waits for the title, then checks the member count, address, open
 * status, join button and that at least two tabs exist. It also reads the expand parameter of the
 * first GET to confirm which related data is requested. community() returns a result object whose
 * type, member count and member status can vary.
 */
package app.communitydetail

import android.view.View
import android.widget.TextView
import app.community.navigation.CommunityRoute
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A community's detail page shows its header, status, cards and the tabs that have content. */
class CommunityDetailTest : AppTest() {

    @Test
    fun communityPageShowsTheCommunityFromTheServer() {
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community())
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        val title = page.requireView().findViewById<TextView>(R.id.place_title)
        waitFor { title.text.toString().trim() == "Apteka on Lenina" }
        assertEquals("12", page.requireView().findViewById<TextView>(R.id.user_count_label).text.toString())
        assertEquals("Lenina 1", page.requireView().findViewById<TextView>(R.id.address_label).text.toString())
        assertEquals(app.getString(R.string.open_community), page.requireView().findViewById<TextView>(R.id.status_in_community_label).text.toString())
        val join = page.requireView().findViewById<TextView>(R.id.join_in_community_button)
        assertEquals(View.VISIBLE, join.visibility)
        assertEquals(app.getString(R.string.join_place), join.text.toString())
        val tabs = page.requireView().findViewById<TabLayout>(R.id.tabs_lay)
        assertTrue(tabs.tabCount >= 2)
        val expand = requestsTo("GET /community/c1").first().requestUrl!!.queryParameter("expand")!!
        // Passing expand as the message shows the actual list on failure. Order does not matter;
        // only the presence of all four fields is checked.
        assertTrue(expand, expand.split(",").containsAll(listOf("type", "place.geometry", "memberStatus", "subscriptions")))
    }

    companion object {
        /**
         * A null memberStatus renders as a bare JSON null, while any other value is written as a
         * quoted string. extra is spliced in just before the closing braces of result, so it must
         * start with a comma.
         */
        fun community(
            type: String = "PLACE", members: Int = 12, memberStatus: String? = null, extra: String = ""
        ) = """{"result":{"id":"c1","title":"Apteka on Lenina","membersCount":$members,"verified":true,
            "organization_id":"o1","type":{"title":"Pharmacy","code":"$type"},"address":{"title":"Lenina 1"},
            "memberStatus":${memberStatus?.let { "\"$it\"" }},"scheduleState":false,"show_workplace_tab_menu":false,
            "show_workplace_top_services":false,"servicesCount":0,"show_button_all_services":false$extra}}"""
    }
}
