/*
 * Opens the map screen, ZalmeFenFragment, in two ways. One is the map button of a community page,
 * with the provider's delivery zone answered by the server; the other is OpenMapRoute with only an
 * address. The tests check the toolbar title, the address, the outside-join error and the geo
 * intent started by the open-in-maps button.
 */
package zalmefen

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.community.navigation.CommunityRoute
import app.community.navigation.OpenMapRoute
import app.communitydetail.CommunityDetailFragment
import app.communitydetail.CommunityDetailTest.Companion.community
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.model.place.Address
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A community's map button shows its address and the provider's delivery zone on a map. */
class CommunityMapTest : AppTest() {

    /**
     * Provider o1 with one closed ring (first and last points equal), each point written longitude
     * first as in GeoJSON.
     */
    private val zone = """{"result":{"id":"o1","title":"Apteka","geometry_delivery":{"type":"Polygon",
        "coordinates":[[[37.60,55.74],[37.62,55.74],[37.62,55.76],[37.60,55.74]]]}}}"""

    private fun ZalmeFenFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun theMapButtonShowsTheAddressAndTheDeliveryZone() {
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community(extra = ""","address":{"title":"Lenina 1","latitude":55.75,"longitude":37.61}"""))
        answer("GET /provider/o1/", zone)
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        val mapButton = page.requireView().findViewById<View>(R.id.map_button)
        // The button gets its listener only once the community has loaded, so the click waits for
        // it.
        waitFor { mapButton.hasOnClickListeners() }
        mapButton.performClick()

        val map = activity.shownInside<ZalmeFenFragment>()
        val title = app.getString(R.string.s_and_delivery_zone, app.getString(R.string.our_address))
        waitFor { requestsTo("GET /provider/o1/").isNotEmpty() }
        // A title that has not arrived within 2000 ms does not fail here; the assertion below then
        // reports the actual title.
        runCatching { waitFor(2000) { map.text(R.id.toolbar_title) == title } }
        assertEquals(title, map.text(R.id.toolbar_title))
        // The zone is requested with expand=geometry_delivery.
        assertEquals("geometry_delivery", requestsTo("GET /provider/o1/").single().requestUrl!!.queryParameter("expand"))
        assertEquals("Lenina 1", map.text(R.id.address_title))
        assertEquals(View.GONE, map.requireView().findViewById<View>(R.id.outside_error_text).visibility)
        map.requireView().findViewById<View>(R.id.open_in_maps_button).performClick()
        val maps = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The geo URI puts a pin at 55.75,37.61 labelled with the address title.
        assertEquals("geo:0,0?q=55.75,37.61(Lenina 1)", maps.dataString)
    }

    @Test
    fun anAddressAloneAsksForNoZoneAndAnOutsideJoinShowsTheError() {
        val activity = startMain()
        // No provider id and outsideError set, so the error shows and no zone request should go
        // out.
        open(OpenMapRoute(null, Address("Lenina 1", null, 55.75, 37.61), outsideError = true))
        val map = activity.shownInside<ZalmeFenFragment>()
        assertEquals(app.getString(R.string.address), map.text(R.id.toolbar_title))
        assertEquals(View.VISIBLE, map.requireView().findViewById<View>(R.id.outside_error_text).visibility)
        // Pending work runs before the check that no provider request was made.
        idle()
        assertTrue(requestsTo("GET /provider/o1/").isEmpty())
    }
}
