/*
 * Checks PlaceSearchFragment2, where the current place is chosen by hand and stored in
 * prefs.CURRENT_PLACE. Picking a typed suggestion closes the search and saves the place, and later
 * provider requests then carry its coordinates in headers. The next search lists that place among
 * the recent places. The footer clears the stored place, and the map route sets it from a reverse
 * lookup of the camera target.
 */
package app.place.mvp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.map.MapSearchFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.fragment
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.medsestry.R
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.mapview.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import search.PlaceSearchScreen

/** "Where am I" is set by hand: from address suggestions, on the map, or back to the device's location. */
class CurrentPlaceTest : AppTest() {

    /**
     * Takes the activity as a parameter so a test can open the search twice in one activity, as
     * the first test does.
     */
    private fun openSearch(activity: MainActivity = startMain()): PlaceSearchFragment2 {
        open(PlaceSearchScreen())
        waitFor { activity.fragment<PlaceSearchFragment2>() != null }
        return activity.fragment<PlaceSearchFragment2>()!!
    }

    private fun PlaceSearchFragment2.list() = requireView().findViewById<RecyclerView>(R.id.places_recycler_view)
    private fun PlaceSearchFragment2.places() = (list().adapter as PlaceSearchAdapter).data

    @Test
    fun typedAddressBecomesTheCurrentPlace() {
        // Five results are served so that the four-item limit shows; item 0 sits at latitude 55.7,
        // longitude 37.6 by the GeoJson offsets.
        answer("GET /geocode/", GeoJson.found(
            Triple("Tverskaya street, 7", "Moscow", "7"), Triple("Tverskaya street, 9", "Moscow", "9"),
            Triple("Tverskaya street, 11", "Moscow", "11"), Triple("Tverskaya street, 13", "Moscow", "13"),
            Triple("Tverskaya street, 15", "Moscow", "15")))
        // The current provider category and an empty provider list let the home screen reload
        // after the place changes.
        answer("GET /provider-category/current", """{"result":{"id":"7","title":"Pharmacy","with_delivery":true,"with_preorder":true}}""")
        answer("GET /provider", """{"result":{"_meta":{"pageCount":1,"totalCount":0,"currentPage":1},"items":[]}}""")
        val activity = startMain()
        val search = openSearch(activity)
        search.requireView().findViewById<EditText>(R.id.search_edit_text).setText("Tverskaya")
        // at most four suggestions are offered
        waitPassingTime { search.places().size == 4 }
        waitFor { search.list().findViewHolderForAdapterPosition(0) != null }
        search.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.fragment<PlaceSearchFragment2>() == null }
        val place = prefs.CURRENT_PLACE!!
        assertEquals("Tverskaya street, 7", place.text)
        assertEquals(55.7, place.latitude, 1e-9)
        assertEquals(37.6, place.longitude, 1e-9)
        // the home list is asked for again from the chosen place
        waitFor { requestsTo("GET /provider").any { it.getHeader("X-Dorsatix-Latitude") == "55.7" && it.getHeader("X-Dorsatix-Longitude") == "37.6" } }

        // the next search offers it from the recent places, before anything is typed
        val again = openSearch(activity)
        waitPassingTime { again.places().isNotEmpty() }
        assertEquals(listOf("Tverskaya street, 7"), again.places().map { it.text })
        // The recent entry comes back with the saved text and is expected with itemType 1.
        assertEquals(1, again.places()[0].itemType)
    }

    @Test
    fun myLocationOptionForgetsTheChosenPlace() {
        // A place is stored first so the footer has something to clear; after the tap
        // CURRENT_PLACE is null rather than another place.
        prefs.CURRENT_PLACE = GeoCodeMock("Tverskaya street, 7", 55.7, 37.6, false, "Moscow", "7")
        val activity = startMain()
        val search = openSearch(activity)
        waitFor { search.list().findViewHolderForAdapterPosition(0) != null }
        search.requireView().findViewById<View>(R.id.footer).performClick()
        waitFor { activity.fragment<PlaceSearchFragment2>() == null }
        assertNull(prefs.CURRENT_PLACE)
    }

    @Test
    fun placeIsPickedOnTheMap() {
        answer("GET /geocode/", GeoJson.found(Triple("Arbat street, 12", "Moscow", "12")))
        val activity = startMain()
        val search = openSearch(activity)
        waitFor { search.list().findViewHolderForAdapterPosition(0) != null }
        search.requireView().findViewById<View>(R.id.selectSuggest).performClick()
        waitFor { activity.fragment<MapSearchFragment>() != null }
        val map = activity.fragment<MapSearchFragment>()!!.requireView()
        // Moving the camera triggers a reverse lookup of the new target. Its geocode parameter
        // lists longitude, then latitude, as the asserts below check.
        map.findViewById<MapView>(R.id.map_view).map.move(CameraPosition(Point(55.75, 37.59), 17f, 0f, 0f))
        waitPassingTime { map.findViewById<TextView>(R.id.address_text).text.toString() == "Arbat street, 12" }
        val point = requestsTo("GET /geocode/").single().requestUrl!!.queryParameter("geocode")!!.split(",").map { it.toDouble() }
        assertEquals(37.59, point[0], 1e-9)
        assertEquals(55.75, point[1], 1e-9)
        // Confirming the pin saves the looked-up name as the current place.
        map.findViewById<View>(R.id.select_address_button).performClick()
        idle()
        assertEquals("Arbat street, 12", prefs.CURRENT_PLACE!!.text)
    }
}
