/*
 * Tests paging, the birthday header table and the per-row follow button of user 5's followers and
 * followings lists. Replies come from answerByUrl, which wraps the server's existing dispatcher so
 * that one path is answered by a function of its full URL, while every other request still goes to
 * the earlier dispatcher. A request carrying limit is treated as the birthday query and gets an
 * empty or birthday-only page; any other request gets the list pages themselves. Lists are laid
 * out at a fixed size so rows are bound and the list end can come into view.
 */
package app.participants

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.participants.ParticipantsRecyclerView
import com.dorsatix.android.medsestry.R
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Rules: paging, the birthdays table; from a list: the row's follow button. */
class FollowersRulesTest : AppTest() {

    /**
     * birth is quoted when present; otherwise the null interpolates as a bare JSON null.
     * subscribed sets the starting state of the row's follow button.
     */
    private fun person(id: String, name: String, birth: String? = null, subscribed: Boolean = false) =
        """{"id":"$id","first_name":"$name","last_name":"P","gender":null,"birth_date":${birth?.let { "\"$it\"" }},"subscribed":$subscribed}"""

    private fun page(current: Int, count: Int, vararg people: String) =
        """{"status":200,"result":{"items":[${people.joinToString(",")}],"_meta":{"pageCount":$count,"totalCount":3,"currentPage":$current}}}"""

    /** GET [path] answers what [reply] makes of the request's URL (its page, its birthday query). */
    private fun answerByUrl(path: String, reply: (HttpUrl) -> String) {
        // The current dispatcher is captured before it is replaced, so each new wrapper chains to
        // the earlier one.
        val rest = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.substringBefore('?') == path) rest.dispatch(request).setResponseCode(200).setBody(reply(request.requestUrl!!))
                else rest.dispatch(request)
        }
    }

    /**
     * Measures the list at exactly 1080 by 1920 and lays it out at that size, so the RecyclerView
     * creates and binds rows without a real window.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Advances the main looper by 50 ms before every check, so work posted with a delay, such as a
     * scroll-triggered page load, gets a chance to run.
     */
    private fun waitTicking(condition: () -> Boolean) =
        waitFor { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); condition() }

    /**
     * Signs in as user 1 and opens user 5's followers. The replies must be registered before this
     * is called.
     */
    private fun followers(): ParticipantsRecyclerView {
        signIn("1")
        val activity = startMain()
        open(FollowersScreen("5"))
        return activity.shown<SubscribersFragment>().requireView().findViewById(R.id.recycler)
    }

    @Test
    fun nextPageFollowsWhenTheListEndComesIntoView() {
        answerByUrl("/user/5/followers") { url ->
            when {
                // A request with limit is the birthday query; answering it with an empty single
                // page keeps the list free of a birthday table.
                url.queryParameter("limit") != null -> page(1, 1)
                url.queryParameter("page") == "1" -> page(1, 2, person("8", "Oleg"), person("9", "Vera"))
                else -> page(2, 2, person("10", "Ivan"))
            }
        }
        val list = followers()
        val adapter = { list.adapter as ParticipantsAdapter }
        waitFor { adapter().data.size == 2 }
        list.layOut()
        // The layout above shows the end of the two-row list, which asks for page 2; ticking the
        // looper lets that load run until the third person arrives.
        waitTicking { adapter().data.size == 3 }
        assertEquals(listOf("Oleg", "Vera", "Ivan"), adapter().data.map { it.member!!.user.firstName })
        // Requests without a page parameter are dropped, so only the list's own pages are
        // compared.
        val pages = requestsTo("GET /user/5/followers").mapNotNull { it.requestUrl!!.queryParameter("page") }
        assertEquals(listOf("1", "2"), pages)
    }

    @Test
    fun followButtonOfARowFollowsThatPerson() {
        answerByUrl("/user/5/followers") { url ->
            if (url.queryParameter("limit") != null) page(1, 1) else page(1, 1, person("9", "Vera"))
        }
        answer("POST /user/9/subscribe", """{"status":200,"result":true}""")
        val list = followers()
        val adapter = { list.adapter as ParticipantsAdapter }
        waitFor { adapter().data.size == 1 }
        list.layOut()
        // Header views come before data rows in the adapter, so the first person's row sits at
        // headerLayoutCount, not at 0.
        val row = list.findViewHolderForAdapterPosition(adapter().headerLayoutCount)!!.itemView
        val button = row.findViewById<TextView>(R.id.subscribe_list_btn)
        // Vera is sent with subscribed false, so the button offers to follow.
        assertEquals(app.getString(R.string.subscribe_upon_user), button.text.toString())
        button.performClick()
        // The wait ends only when the row's user model reports subscribed, after the subscribe
        // reply has been handled.
        waitFor { adapter().data[0].member!!.user.subscribed }
        assertEquals(1, requestsTo("POST /user/9/subscribe").size)
    }

    @Test
    fun birthdaysOfTheseDaysHeadTheFollowingsList() {
        // a year whose leap-day count differs from this one's, on today's day and month
        val today = LocalDate.now()
        // If today's year is a leap year, 1991 is used, and otherwise 1992. For example, run in a
        // non-leap year on 5 March, born is 1992-03-05, and it must still be labelled today.
        val year = if (today.year().isLeap) 1991 else 1992
        // The yyyy-MM-dd pattern matches the birth_date form used in the JSON.
        val born = today.withYear(year).toString("yyyy-MM-dd")
        answerByUrl("/user/5/followings") { url ->
            if (url.queryParameter("limit") == "999") page(1, 1, person("7", "Olga", born)) else page(1, 1, person("8", "Oleg"))
        }
        signIn("1")
        val activity = startMain()
        open(FollowingsPage("5"))
        val list = activity.shown<FollowingsFragment>().requireView().findViewById<ParticipantsRecyclerView>(R.id.recycler)
        val adapter = { list.adapter as ParticipantsAdapter }
        // One header view is the birthday table. The data holds only Oleg, because Olga came from
        // the birthday query and not from the list page.
        waitFor { adapter().headerLayoutCount == 1 && adapter().data.size == 1 }
        val table = adapter().headerLayout
        assertEquals("Olga P", table.findViewById<TextView>(R.id.fullName).text.toString())
        assertEquals(app.getString(R.string.today), table.findViewById<TextView>(R.id.dayLabel).text.toString())
        assertTrue(requestsTo("GET /user/5/followings").any { it.requestUrl!!.queryParameter("birthdate") != null })
    }
}
