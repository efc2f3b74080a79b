/*
 * Checks the services home screen against canned server answers for categories, events near the
 * device, the user's workplace and that workplace's members. Each test saves a Profile in prefs
 * and sets a device location. It then registers answers by method and path, starts MainActivity,
 * opens ServicesScreen, and lets time pass until each block of the screen fills. The second test
 * leaves out work_place_id and expects the screen to offer choosing a workplace instead.
 */
package services

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.community.ServicesFragment
import app.community2.Places
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.services.ServiceCategoriesView
import com.dorsatix.android.medsestry.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

/** The flavor-inactive home: categories of this flavor, events near me, my workplace and my neighbours. */
class ServicesHomeTest : AppTest() {

    /**
     * Of these three categories, the home is expected to show Nurse at home and Tests, but not
     * Taxi.
     */
    private val categories = """{"status":200,"result":{"items":[
        {"id":"k1","title":"Nurse at home","code":"medoteka_nurse","active":true},
        {"id":"k2","title":"Taxi","code":"taxi","active":true},
        {"id":"k3","title":"Tests","code":"medoteka_tests","active":true}
        ],"_meta":{"pageCount":1,"totalCount":3,"currentPage":1}}}"""

    /**
     * Collects the text of every TextView under the view with this id, depth first in child order,
     * empty texts included.
     */
    private fun ServicesFragment.texts(id: Int): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out.add(v.text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(requireView().findViewById(id))
        return out
    }

    @Test
    fun homeShowsMyAddressCategoriesEventsAndNeighbours() {
        signIn("1")
        // work_place_id w1 ties the profile to the community whose members are answered below.
        prefs.saveUser(Gson().fromJson("""{"id":"1","first_name":"Ann","last_name":"Lee","work_place_id":"w1"}""", Profile::class.java))
        // Latitude 55.75 is expected back later as the latitude query of the events request.
        deviceAt(55.75, 37.61)
        answer("GET /geocode/", Places.GEOCODE)
        answer("GET /provider/categories", categories)
        // A single event, so the events list is expected to reach one item.
        answer("GET /event/get", Places.page("""{"id":"e1","title":"Health day","start_at":"2030-05-01 10:00:00","end_at":"2030-05-01 18:00:00",
            "distance":300,"providersCount":0,"community":{"id":"ce1","title":"Health day","type":{"title":"Event","code":"EVENT"}}}"""))
        // Having a workPlace is what makes the workplace block visible and keeps the add-workplace
        // button gone.
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Ann","last_name":"Lee","work_place_id":"w1",
            "workPlace":{"id":"w1","title":"House 7","type":{"title":"House","code":"PLACE"}}}}""")
        // The members include the signed-in user 1, yet the neighbours list is expected to hold
        // only Bob.
        answer("GET /community/w1/members", """{"status":200,"result":{"items":[
            {"user":{"id":"1","first_name":"Ann","last_name":"Lee"},"is_admin":false},
            {"user":{"id":"4","first_name":"Bob","last_name":"Ray"},"is_admin":false}
            ],"_meta":{"pageCount":1,"totalCount":2,"currentPage":1}}}""")
        val activity = startMain()
        open(ServicesScreen())
        val home = activity.shown<ServicesFragment>()

        // waitPassingTime lets time advance until the Places.GEOCODE address appears in the
        // header.
        waitPassingTime { home.texts(R.id.services_geo_header).contains("Tverskaya street, 7") }
        val tiles = home.requireView().findViewById<ServiceCategoriesView>(R.id.services_categories_view)
        // Two tiles for three categories: Taxi is dropped.
        waitPassingTime { tiles.childCount == 2 }
        // Empty texts are removed so that only the tile titles are compared.
        assertEquals(listOf("Nurse at home", "Tests"), home.texts(R.id.services_categories_view).filter { it.isNotEmpty() })
        val neighbours = home.requireView().findViewById<LinearLayout>(R.id.services_neighbours_list)
        waitPassingTime { neighbours.childCount == 1 }
        // The single row is Bob Ray; Ann, user 1, is left out.
        assertEquals("Bob Ray", neighbours.getChildAt(0).findViewById<TextView>(R.id.profile_name).text.toString())
        // Members are asked for once, starting at page 1.
        assertEquals("1", requestsTo("GET /community/w1/members").single().requestUrl!!.queryParameter("page"))
        val events = home.requireView().findViewById<RecyclerView>(R.id.eventsRecycler)
        waitPassingTime { events.adapter?.itemCount == 1 }
        val eventQuery = requestsTo("GET /event/get").single().requestUrl!!
        // The device latitude is passed on unchanged, as text.
        assertEquals("55.75", eventQuery.queryParameter("latitude"))
        waitPassingTime { home.requireView().findViewById<View>(R.id.workplace_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.services_add_workplace_button).visibility)
    }

    @Test
    fun withoutAWorkplaceTheHomeOffersToSetOne() {
        signIn("1")
        // No work_place_id here, and no answers are registered for /user/current or for members.
        prefs.saveUser(Gson().fromJson("""{"id":"1","first_name":"Ann","last_name":"Lee"}""", Profile::class.java))
        deviceAt(55.75, 37.61)
        answer("GET /geocode/", Places.GEOCODE)
        answer("GET /provider/categories", categories)
        val activity = startMain()
        open(ServicesScreen())
        val home = activity.shown<ServicesFragment>()
        val add = home.requireView().findViewById<View>(R.id.services_add_workplace_button)
        waitPassingTime { add.visibility == View.VISIBLE }
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.workplace_view).visibility)
        add.performClick()
        // After the click, the workplace picker is expected on screen.
        activity.shown<app.community2.SelectWorkplaceFragment>()
    }
}
