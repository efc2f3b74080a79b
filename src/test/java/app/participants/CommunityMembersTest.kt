/*
 * Tests the members list of a community, reached from the people card on its detail page. The
 * members endpoint is answered by its limit query: limit 999 is the birthday query and gets only
 * the member born on today's date, and any other request gets all three members. The test checks
 * the grouping under workplace headers, the birthday table attached as the list header, and the
 * query parameters of both requests.
 */
package app.participants

import android.view.View
import android.widget.TextView
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailFragment
import app.communitydetail.CommunityDetailTest.Companion.community
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.participants.ParticipantsRecyclerView
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import com.dorsatix.android.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

/** "All members" on a place's people card lists its members by workplace, with the birthdays around today on top. */
class CommunityMembersTest : AppTest() {

    /**
     * This is today's month and day, 28 years back, so the birthday falls on the day the test runs
     * and the table labels it as today.
     */
    private val birthday = LocalDate.now().minusYears(28).toString()

    /**
     * Two members share workplace w1 and one has none, which gives two headers in the order
     * asserted below.
     */
    private val members = """{"result":{"_meta":{"pageCount":1,"totalCount":3,"currentPage":1},"items":[
        {"user":{"id":"7","first_name":"Ann","last_name":"Lee","workOrganization":{"id":"w1","title":"City clinic"}},"is_admin":true},
        {"user":{"id":"8","first_name":"Oleg","last_name":"Ivanov","workOrganization":{"id":"w1","title":"City clinic"}},"is_admin":false},
        {"user":{"id":"9","first_name":"Vera","last_name":"Popova","birth_date":"$birthday"},"is_admin":false}]}}"""

    private val birthdays = """{"result":{"_meta":{"pageCount":1,"totalCount":1,"currentPage":1},"items":[
        {"user":{"id":"9","first_name":"Vera","last_name":"Popova","birth_date":"$birthday"},"is_admin":false}]}}"""

    @Test
    fun allMembersOfTheCommunityWithTodaysBirthdays() {
        signIn("1")
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community(members = 3, memberStatus = "CONFIRMED"))
        answerBy("GET /community/c1/members") { if (it.requestUrl!!.queryParameter("limit") == "999") birthdays else members }
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        val people = page.requireView().findViewById<View>(R.id.people_card)
        val footer = app.getString(R.string.all_members_s, "3")
        // The footer is the all_members_s string formatted with the count "3", so its appearance
        // shows that the community reply has been bound to the card.
        waitFor { people.texts().contains(footer) }
        // The click is performed on the footer text's parent view, not on the text itself.
        people.withText(footer)!!.let { (it.parent as View).performClick() }

        val list = activity.shownInside<CommunityMembersFragment>().requireView().findViewById<ParticipantsRecyclerView>(R.id.recycler)
        val adapter = { list.adapter as ParticipantsAdapter }
        // Five entries means two workplace headers plus three members; a header count above zero
        // means the birthday table has been attached.
        waitFor { adapter().data.size == 5 && adapter().headerLayoutCount > 0 }
        // a place's members are grouped under their workplaces
        assertEquals(listOf("City clinic", "Ann Lee", "Oleg Ivanov", app.getString(R.string.workplace_not_defined), "Vera Popova"),
            adapter().data.map { it.header ?: it.member!!.user.getFullName() })
        val table = adapter().headerLayout
        assertTrue(table.texts().contains("Vera Popova"))
        assertEquals(app.getString(R.string.today), table.findViewById<TextView>(R.id.dayLabel).text.toString())
        val asked = requestsTo("GET /community/c1/members").map { it.requestUrl!! }
        assertTrue(asked.any { it.queryParameter("page") == "1" && it.queryParameter("expand")!!.contains("user.workOrganization") })
        // single fails unless exactly one request asked with limit 999.
        val birthdayQuery = asked.single { it.queryParameter("limit") == "999" }
        assertEquals(LocalDate.now().toString(), birthdayQuery.queryParameter("birthdate"))
        // The birthday query is centred on today's date with interval "2".
        assertEquals("2", birthdayQuery.queryParameter("interval"))
    }
}
