/*
 * An end-to-end Robolectric flow from the category providers list to the providers map and on to a
 * community page. The test stubs the current category and two providers, waits for the list, and
 * opens the map from the list header's category button. It then checks the parameters of the map's
 * first provider request and its box. Next it taps a pin to fill the info view and opens that
 * provider's community. Finally it goes back and checks that a new map view still has its pins.
 * Requests are cleared after the list loads, so single() sees only the map's request.
 */
package app.providers.map

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.communitydetail.CommunityDetailFragment
import app.events.providers.CategoryProvidersFragment
import app.events.providers.ProvidersAdapter
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.mapview.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The category header of the providers list opens the map of the providers in the visible area. */
class ProvidersOnMapTest : AppTest() {

    /**
     * The category allows preorder, which the map's request passes on as with_preorder=true.
     */
    private val category = """{"result":{"id":"7","title":"Pharmacy","with_delivery":false,"with_preorder":true,"tags":[]}}"""

    private val providers = """{"result":{"_meta":{"pageCount":1,"totalCount":2,"currentPage":1},"items":[
        {"id":"p0","title":"Apteka One","distance":350,"address":{"title":"Lenina 1","latitude":55.75,"longitude":37.61},
         "community":{"id":"c0","title":"Apteka One"}},
        {"id":"p1","title":"Apteka Two","distance":900,"address":{"title":"Lenina 9","latitude":55.76,"longitude":37.63},
         "community":{"id":"c1","title":"Apteka Two"}}]}}"""

    /**
     * Turns the map point into screen pixels through mapWindow.worldToScreen, then sends a down
     * and an up 50 ms apart at that spot, so the map receives a tap there.
     */
    private fun MapView.tapAt(point: Point) {
        val at = mapWindow.worldToScreen(point)
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
    }

    @Test
    fun providersOfTheCategoryArePinnedAndAPinOpensItsCommunity() {
        deviceAt(55.75, 37.61)
        answer("GET /provider-category/current", category)
        answer("GET /provider", providers)
        val activity = startMain()
        val list = activity.shownInside<CategoryProvidersFragment>().requireView().findViewById<RecyclerView>(R.id.paging_recycler_view)
        // Both providers must be in the list before the requests are cleared, so the list's own
        // GET /provider is not counted as the map's.
        waitFor { (list.adapter as ProvidersAdapter).data.size == 2 }
        requests.clear()
        (list.adapter as ProvidersAdapter).getTagsHeaderView()!!.findViewById<View>(R.id.category_button).performClick()

        val map = activity.shownInside<ProvidersMapFragment>()
        waitFor { requestsTo("GET /provider").isNotEmpty() }
        val url = requestsTo("GET /provider").single().requestUrl!!
        assertEquals("7", url.queryParameter("category_id"))
        // The map asks for up to 999 providers in one page instead of paging.
        assertEquals("999", url.queryParameter("limit"))
        assertEquals("true", url.queryParameter("with_preorder"))
        // the map opens at zoom 0, which shows the whole world: the first box covers both providers
        val box = url.queryParameter("box")!!.split(",").map { it.toDouble() }
        // North ≥ 55.76 and east ≥ 37.63 enclose Apteka Two, and west ≤ 37.61 and south ≤ 55.75
        // enclose Apteka One.
        assertTrue(box[0] >= 55.76 && box[1] <= 37.61 && box[2] <= 55.75 && box[3] >= 37.63)

        val mapView = map.requireView().findViewById<MapView>(R.id.map_view)
        val info = map.requireView().findViewById<View>(R.id.providerClusterInfoView)
        // Pins exist only after loading ends, so the tap waits for the progress bar to go.
        waitFor { map.requireView().findViewById<View>(R.id.progressBar).visibility == View.GONE }
        // Tapping at Apteka Two's coordinates must select that provider's pin and fill the info
        // view with its title and address.
        mapView.tapAt(Point(55.76, 37.63))
        idle()
        assertEquals(View.VISIBLE, info.visibility)
        assertEquals("Apteka Two", map.requireView().findViewById<TextView>(R.id.mapProviderTitleView).text.toString())
        assertEquals("Lenina 9", map.requireView().findViewById<TextView>(R.id.mapProviderAddressView).text.toString())
        // Stubbed before the click, because the community page starts loading as soon as it opens.
        answer("GET /community/c1", """{"result":{"id":"c1","title":"Apteka Two","membersCount":0,"organization_id":"o1",
            "type":{"code":"PROVIDER"},"scheduleState":false,"show_workplace_tab_menu":false,"show_workplace_top_services":false,
            "servicesCount":0,"show_button_all_services":false}}""")
        info.performClick()
        activity.shownInside<CommunityDetailFragment>()
        waitFor { requestsTo("GET /community/c1").isNotEmpty() }

        // back on the map (a new map view), the pins are still there
        activity.onBackPressed()
        // The fragment's view is rebuilt after back, so the views found earlier are not reused.
        // The tap at Apteka One checks that pins are restored without a new load.
        val again = activity.shownInside<ProvidersMapFragment>().requireView()
        again.findViewById<MapView>(R.id.map_view).tapAt(Point(55.75, 37.61))
        idle()
        assertEquals("Apteka One", again.findViewById<TextView>(R.id.mapProviderTitleView).text.toString())
    }
}
