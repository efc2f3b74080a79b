/*
 * Robolectric tests of the place tabs. One tab lists communities near the device under the
 * geocoded address of its position, and another lists the communities the user is in. Each test
 * opens PlaceTabScreen at one tab and waits, while passing time, for the text or rows that the
 * server answers drive. Signed-out users and a failed geocode show error frames and must never ask
 * for places.
 */
package app.community2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.navigation.screens.PlaceTabScreen
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** Communities near me (with the geocoded address of where I am) and my communities. */
class PlacesTabsTest : AppTest() {

    @Test
    fun placesNearMeAreListedUnderMyAddress() {
        signIn("1")
        // Fixes the device position that the geocode and nearest-place requests use.
        deviceAt(55.75, 37.61)
        answer("GET /geocode/", Places.GEOCODE)
        answer("GET /place/nearest", Places.page(Places.place("p7", "House 7", "c7"), Places.place("p9", "Park 9", "c9")))
        val activity = startMain()
        open(PlaceTabScreen(PlaceType2.PLACES))
        val nearest = activity.shownInside<NearestPlacesFragment>()
        val address = nearest.requireView().findViewById<TextView>(R.id.toolbar_edit_text)
        // The toolbar shows the address from the geocoder answer.
        waitPassingTime { address.text.toString() == "Tverskaya street, 7" }
        val list = nearest.requireView().findViewById<RecyclerView>(R.id.list)
        // The second row existing means both places were bound.
        waitPassingTime { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Park 9", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.title_label).text.toString())
        // Nearest places are asked for the signed-in user's id.
        assertEquals("1", requestsTo("GET /place/nearest").last().requestUrl!!.queryParameter("user_id"))
    }

    @Test
    fun myCommunitiesTabListsTheCommunitiesIAmIn() {
        signIn("1")
        answer("GET /community/my", """{"status":200,"result":{"items":[
            {"is_admin":false,"confirmed":true,"community":{"id":"c1","title":"Garden club","type":{"title":"Club","code":"PROVIDER"}}}
            ],"_meta":{"pageCount":1,"totalCount":1,"currentPage":1}}}""")
        val activity = startMain()
        open(PlaceTabScreen(PlaceType2.MY_PLACES))
        val tabs = activity.shown<PlacesTabsFragment>()
        // Opening at MY_PLACES selects that tab, whose index equals the enum's ordinal.
        assertEquals(PlaceType2.MY_PLACES.ordinal, tabs.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
        val mine = activity.shownInside<MyPlacesFragment>()
        val list = mine.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitPassingTime { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Garden club", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.place_title).text.toString())
        // Communities are requested once with a page size of 20.
        assertEquals("20", requestsTo("GET /community/my").single().requestUrl!!.queryParameter("limit"))
    }

    @Test
    fun myCommunitiesOfASignedOutUserAskToSignIn() {
        val activity = startMain()
        open(PlaceTabScreen(PlaceType2.MY_PLACES))
        val mine = activity.shownInside<MyPlacesFragment>()
        val button = mine.requireView().findViewById<TextView>(R.id.action_on_error_button)
        // A signed-out user gets the sign-in button and the auth error message instead of the
        // list.
        waitPassingTime { button.text.toString() == mine.getString(R.string.sign_in) }
        assertEquals(ErrorResponse.Code.AUTH_ERROR.message, mine.requireView().findViewById<TextView>(R.id.message).text.toString())
        // In that case the community list is never requested.
        assertEquals(0, requestsTo("GET /community/my").size)
    }

    @Test
    fun whenMyPositionHasNoAddressNoPlacesAreAskedFor() {
        signIn("1")
        deviceAt(55.75, 37.61)
        // A failing geocoder leaves the position without an address.
        answer("GET /geocode/", """{"statusCode":500}""", 500)
        val activity = startMain()
        open(PlaceTabScreen(PlaceType2.PLACES))
        val nearest = activity.shownInside<NearestPlacesFragment>()
        val failed = nearest.getString(R.string.looking_location_failed)
        // The toolbar then shows the lookup-failed text, and the list shows the no-connection
        // message.
        waitPassingTime { nearest.requireView().findViewById<TextView>(R.id.toolbar_edit_text).text.toString() == failed }
        waitPassingTime { nearest.requireView().findViewById<TextView>(R.id.message).text.toString() == ErrorResponse.Code.NO_CONNECTION.message }
        // Without an address, nearest places are never requested.
        assertEquals(0, requestsTo("GET /place/nearest").size)
    }
}
