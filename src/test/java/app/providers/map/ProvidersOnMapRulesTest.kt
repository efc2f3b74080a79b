/*
 * Robolectric tests of when ProvidersMapFragment asks for providers and with which query
 * parameters. openMap stores a last known position, stubs GET /provider, opens
 * ProvidersOnMapScreen for a category with one tag, and waits until the first request has gone out
 * and the progress bar is hidden. Each test then clears the recorded requests, acts on the screen
 * (drags the MapView with synthetic touches or taps a tag chip) and reads the single new request.
 * The box parameter is parsed as four comma-separated numbers. The last test skips openMap to show
 * that without a position nothing is requested.
 */
package app.providers.map

import android.os.SystemClock
import android.view.MotionEvent
import app.navigation.screens.ProvidersOnMapScreen
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.services.CategoryTag
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.cocoahero.android.geojson.Position
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.withText
import com.yandex.mapkit.mapview.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules: moving the map asks for the providers of the new area, also after providers on one latitude; a tag filters them; no known position, no load. */
class ProvidersOnMapRulesTest : AppTest() {

    /**
     * The only tag, "t1" titled "Night", is the chip that the filter test taps by its text.
     */
    private val category = ProviderCategory("7", "Pharmacy", null, null, true, false, true, null, null, listOf(CategoryTag("t1", "Night")))

    private val providers = """{"result":{"_meta":{"pageCount":1,"totalCount":1,"currentPage":1},"items":[
        {"id":"p0","title":"Apteka One","distance":350,"address":{"title":"Lenina 1","latitude":55.75,"longitude":37.61},
         "community":{"id":"c0","title":"Apteka One"}}]}}"""

    /**
     * Both providers share latitude 55.75, so the area that holds them has zero height.
     */
    private val onOneLatitude = """{"result":{"_meta":{"pageCount":1,"totalCount":2,"currentPage":1},"items":[
        {"id":"p0","title":"Apteka One","address":{"title":"Lenina 1","latitude":55.75,"longitude":37.61},"community":{"id":"c0","title":"Apteka One"}},
        {"id":"p1","title":"Apteka Two","address":{"title":"Lenina 9","latitude":55.75,"longitude":37.63},"community":{"id":"c1","title":"Apteka Two"}}]}}"""

    /**
     * Sends one gesture with a shared down time: down at the view centre, two moves 20 ms apart
     * reaching (dx, dy), then up at the end point.
     */
    private fun MapView.drag(dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val x = width / 2f
        val y = height / 2f
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }

    private fun openMap(answer: String = providers): ProvidersMapFragment {
        // The position must be stored before startMain, so the fragment has a place to load
        // around.
        prefs.LAST_POSITION = Position(55.75, 37.61)
        answer("GET /provider", answer)
        val activity = startMain()
        open(ProvidersOnMapScreen(category))
        val map = activity.shownInside<ProvidersMapFragment>()
        // Waiting for the progress bar as well keeps the initial load from overlapping the action
        // the test performs next.
        waitFor { requestsTo("GET /provider").isNotEmpty() && map.requireView().findViewById<android.view.View>(R.id.progressBar).visibility != android.view.View.VISIBLE }
        return map
    }

    @Test
    fun draggingTheMapAsksForTheProvidersOfTheNewArea() {
        val map = openMap()
        val first = requestsTo("GET /provider").last().requestUrl!!.queryParameter("box")
        // Clearing makes the following single() calls see only the request caused by the drag; a
        // leftover initial request would make single() throw.
        requests.clear()
        map.requireView().findViewById<MapView>(R.id.map_view).drag(-200f, 150f)
        waitFor { requestsTo("GET /provider").isNotEmpty() }
        val box = requestsTo("GET /provider").single().requestUrl!!.queryParameter("box")!!.split(",").map { it.toDouble() }
        assertNotEquals(first, box.joinToString(","))
        // "lat1,lng1,lat2,lng2": the top-left corner (north-west) first, latitudes before longitudes
        assertTrue(box[0] > box[2] && box[1] < box[3])
        // Loose ranges that only confirm the north-west corner is still around central Moscow
        // after the drag.
        assertTrue(box[0] in 50.0..60.0 && box[1] in 30.0..45.0)
    }

    @Test
    fun providersOnOneLatitudeKeepTheCameraSoTheNextDragLoads() {
        val map = openMap(onOneLatitude)
        val mapView = map.requireView().findViewById<MapView>(R.id.map_view)
        // Fitting the camera to providers on one line must still leave a real latitude, otherwise
        // the next box would be built from NaN.
        assertFalse(mapView.map.cameraPosition.target.latitude.isNaN())
        requests.clear()
        mapView.drag(-200f, 150f)
        waitFor { requestsTo("GET /provider").isNotEmpty() }
        assertFalse(requestsTo("GET /provider").single().requestUrl!!.queryParameter("box")!!.contains("NaN"))
    }

    @Test
    fun aTagChipFiltersTheProvidersOnTheMap() {
        val map = openMap()
        requests.clear()
        // withText searches the tag header for a view with that text; the !! fails the test if no
        // chip shows "Night".
        map.requireView().findViewById<android.view.View>(R.id.categoryTagsHeaderView).withText("Night")!!.performClick()
        waitFor { requestsTo("GET /provider").isNotEmpty() }
        // The chip's tag id, not its title, is sent as tag_id.
        assertEquals("t1", requestsTo("GET /provider").single().requestUrl!!.queryParameter("tag_id"))
    }

    @Test
    fun withoutAKnownPositionNothingIsLoaded() {
        // No last position is stored and no device location is set here, unlike in openMap.
        val activity = startMain()
        open(ProvidersOnMapScreen(category))
        activity.shownInside<ProvidersMapFragment>()
        // idle runs all pending work, so any request the screen would make has been sent before
        // the check.
        idle()
        assertTrue(requestsTo("GET /provider").isEmpty())
    }
}
