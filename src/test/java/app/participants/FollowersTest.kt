/*
 * Tests that tapping the followers counter on a user profile opens the followers list. It checks
 * that the list shows full names, and that a very long name in the default two-column layout gets
 * a TextView at least as wide as its text. The profile reply sets followersCount to 2; the test
 * waits until that number is shown before tapping, so the click lands on a bound profile.
 */
package app.participants

import android.widget.TextView
import app.ui.profile.UserProfileFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.participants.ParticipantsRecyclerView
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import profile.ProfileOpenRequest

/** A profile's followers counter opens the followers list. */
class FollowersTest : AppTest() {

    private val user5 = """{"status":200,"result":{"id":"5","first_name":"Ann","last_name":"Lee","gender":null,
        "birth_date":null,"postsCount":0,"followersCount":2,"followingsCount":0,"communitiesCount":0}}"""

    /**
     * The first person's long last name is what exercises the name width; the second leaves out
     * subscribed.
     */
    private val followers = """{"status":200,"result":{"items":[
        {"id":"8","first_name":"Konstantin","last_name":"Konstantinopolsky-Rimsky-Korsakov","gender":null,"birth_date":null,"subscribed":true},
        {"id":"9","first_name":"Vera","last_name":"Popova","gender":null,"birth_date":null}],
        "_meta":{"pageCount":1,"totalCount":2,"currentPage":1}}}"""

    @Test
    fun followersCounterOpensTheFollowersList() {
        signIn("1")
        answer("GET /user/5", user5)
        answer("GET /user/5/followers", followers)
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val profile = activity.shown<UserProfileFragment>().requireView()
        waitFor { profile.findViewById<TextView>(R.id.followers_count).text.toString() == "2" }
        profile.findViewById<android.view.View>(R.id.followers_count_layout).performClick()

        val list = activity.shown<SubscribersFragment>().requireView().findViewById<ParticipantsRecyclerView>(R.id.recycler)
        val adapter = { list.adapter as ParticipantsAdapter }
        waitFor { adapter().data.size == 2 }
        assertEquals(listOf("Konstantin Konstantinopolsky-Rimsky-Korsakov", "Vera Popova"), adapter().data.map { it.member!!.user.getFullName() })
        // two columns at the default screen: a long name still gets the width its text needs
        val name = { (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.profile_name) }.firstOrNull() }
        // The name is looked up again on every check, because rows appear only after layout
        // passes. Width stays 0 until the row has been measured.
        waitPassingTime { name()?.text.toString() == "Konstantin Konstantinopolsky-Rimsky-Korsakov" && name()!!.width > 0 }
        // The view must be at least as wide as the text measured with its own paint, so the name
        // is not cut short.
        assertTrue(name()!!.width >= name()!!.paint.measureText(name()!!.text.toString()))
        val pages = requestsTo("GET /user/5/followers").map { it.requestUrl!! }
        // Requests without limit are the list's own; the first of them must ask for page 1.
        assertEquals("1", pages.first { it.queryParameter("limit") == null }.queryParameter("page"))
    }
}
