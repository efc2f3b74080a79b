/*
 * Drives the user-communities page against canned server answers. Each test signs in, registers
 * answers for the list and join endpoints, starts the main activity, opens UserCommunitiesPage and
 * inspects rows of the ProfilePlacesFragment it shows. The row helper waits until the RecyclerView
 * has bound a holder, so every row read comes after the asynchronous load. The join tests click a
 * row's button and wait for the recorded POST. They then check either its JSON body and the button
 * going away, or, on a 500 answer, that the button comes back once the progress view hides.
 */
package app.community3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The communities of a user; an open one can be joined straight from the list. */
class UserCommunitiesTest : AppTest() {

    /**
     * Two items: c1 already carries memberStatus CONFIRMED and c2 has none, so only row 1 should
     * offer the join button. The _meta block reports one page of two items, so no further page is
     * expected.
     */
    private val communities = """{"status":200,"result":{"items":[
        {"is_admin":false,"confirmed":true,"community":{"id":"c1","title":"Garden club","type":{"title":"Place","code":"PLACE"},"memberStatus":"CONFIRMED"}},
        {"is_admin":false,"confirmed":false,"community":{"id":"c2","title":"City clinic","type":{"title":"Clinic","code":"PROVIDER"}}}
        ],"_meta":{"pageCount":1,"totalCount":2,"currentPage":1}}}"""

    /**
     * Polls until the adapter has bound a holder for the position, because the list fills only
     * after the asynchronous GET. The !! on the second lookup relies on that wait having
     * succeeded.
     */
    private fun ProfilePlacesFragment.row(position: Int): View {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun communitiesOfAUserAreListedAndAnOpenOneIsJoined() {
        signIn("1")
        answer("GET /user/2/communities", communities)
        answer("POST /community/c2/join", """{"status":200}""")
        val activity = startMain()
        open(UserCommunitiesPage("2"))
        val page = activity.shown<ProfilePlacesFragment>()
        assertEquals("Garden club", page.row(0).findViewById<TextView>(R.id.place_title).text.toString())
        assertTrue(page.row(0).findViewById<TextView>(R.id.place_title).width > 0)
        // The page must ask for 20 items per request, and single() also fails if the list was
        // fetched more than once.
        assertEquals("20", requestsTo("GET /user/2/communities").single().requestUrl!!.queryParameter("limit"))
        assertEquals("Clinic", page.row(1).findViewById<TextView>(R.id.place_subtitle).text.toString())
        // Row 0 is the confirmed member, so its join button is hidden; row 1 is open and not yet
        // joined.
        assertEquals(View.GONE, page.row(0).findViewById<View>(R.id.subscribe_list_btn).visibility)
        assertEquals(View.VISIBLE, page.row(1).findViewById<View>(R.id.subscribe_list_btn).visibility)

        page.row(1).findViewById<View>(R.id.subscribe_list_btn).performClick()
        waitFor { requestsTo("POST /community/c2/join").isNotEmpty() }
        val sent = JsonParser.parseString(requestsTo("POST /community/c2/join").single().body.readUtf8()).asJsonObject
        // The join body must send set_as_work as 0 and either omit fields or set it to JSON null.
        assertEquals(0, sent["set_as_work"].asInt)
        assertTrue(!sent.has("fields") || sent["fields"].isJsonNull)
        // After a successful join the row hides its button again, which needs the adapter to
        // rebind row 1.
        waitFor { page.row(1).findViewById<View>(R.id.subscribe_list_btn).visibility == View.GONE }
    }

    @Test
    fun aUserWithoutCommunitiesGetsTheEmptyListFrame() {
        signIn("1")
        // An empty items array with totalCount 0 must not leave a blank list; it must show the
        // empty-profile-places message instead.
        answer("GET /user/3/communities", """{"status":200,"result":{"items":[],"_meta":{"pageCount":1,"totalCount":0,"currentPage":1}}}""")
        val activity = startMain()
        open(UserCommunitiesPage("3"))
        val page = activity.shown<ProfilePlacesFragment>()
        val message = page.requireView().findViewById<TextView>(R.id.message)
        waitFor { message.text.toString() == com.dorsatix.android.data.crabapi.response.ErrorResponse.Code.EMPTY_PROFILE_PLACES_LIST.message }
    }

    @Test
    fun aFailedJoinPutsTheJoinButtonBack() {
        signIn("1")
        answer("GET /user/2/communities", communities)
        // The third argument makes the join answer with HTTP 500, so the client sees a failure.
        answer("POST /community/c2/join", """{"status":500,"message":"Try later"}""", 500)
        val activity = startMain()
        open(UserCommunitiesPage("2"))
        val page = activity.shown<ProfilePlacesFragment>()
        page.row(1).findViewById<View>(R.id.subscribe_list_btn).performClick()
        waitFor { requestsTo("POST /community/c2/join").isNotEmpty() }
        // Waits for the progress view to go away rather than for a fixed delay, because the
        // failure arrives asynchronously; only then is the button expected back.
        waitFor { page.row(1).findViewById<View>(R.id.subscribe_pb).visibility != View.VISIBLE }
        assertEquals(View.VISIBLE, page.row(1).findViewById<View>(R.id.subscribe_list_btn).visibility)
    }
}
