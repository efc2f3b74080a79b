/*
 * Robolectric tests of choosing a workplace: a place near the device, then an organisation there.
 * A moderated place the user has not joined leads instead to the join form. Each test opens
 * SelectWorkPlaceStep and waits, while passing time, for rows, screens and recorded requests. It
 * then reads the query parameters and JSON bodies the app sent.
 */
package app.community2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.community.workorg.Presenter
import app.drawer.MainTabsFragment
import app.navigation.screens.SelectWorkPlaceStep
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** My workplace is chosen among the places near me, then the organisation I work for there. */
class SelectWorkplaceTest : AppTest() {

    /**
     * Waits for the row at a position to be bound, then returns its view.
     */
    private fun RecyclerView.row(position: Int): android.view.View {
        waitPassingTime { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aNearbyPlaceAndThenAnOrganisationBecomeMyWorkplace() {
        signIn("1")
        deviceAt(55.75, 37.61)
        answer("GET /geocode/", Places.GEOCODE)
        // A place whose community the user is already confirmed in, so choosing it goes on to the
        // organisation list.
        answer("GET /place/nearest", Places.page(Places.place("p7", "House 7", "c7", "CONFIRMED")))
        answer("GET /community/c7/organizations", """{"status":200,"result":{"items":[{"id":"o1","title":"Corner pharmacy"}],
            "_meta":{"pageCount":1,"totalCount":1,"currentPage":1}}}""")
        answer("POST /community/o1/set-as-work", """{"status":200}""")
        val activity = startMain()
        open(SelectWorkPlaceStep())
        val select = activity.shown<SelectWorkplaceFragment>()
        val location = select.requireView().findViewById<TextView>(R.id.locationText)
        waitPassingTime { location.text.toString() == "Tverskaya street, 7" }
        // The geocoder is asked with longitude first, then latitude.
        assertEquals("37.61,55.75", requestsTo("GET /geocode/").first().requestUrl!!.queryParameter("geocode"))
        val places = select.requireView().findViewById<RecyclerView>(R.id.placesList)
        val row = places.row(0)
        assertEquals("House 7", row.findViewById<TextView>(R.id.title_label).text.toString())
        // Nearest places are asked with the device position and the user's id.
        val nearest = requestsTo("GET /place/nearest").last().requestUrl!!
        assertEquals("55.75", nearest.queryParameter("latitude"))
        assertEquals("37.61", nearest.queryParameter("longitude"))
        assertEquals("1", nearest.queryParameter("user_id"))

        row.performClick()
        // Tapping the place opens the organisation list.
        waitPassingTime { activity.topFragment() is Presenter }
        val organisations = activity.topFragment() as Presenter
        val orgList = organisations.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitPassingTime { orgList.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.organization_title) != null }
        assertEquals("Corner pharmacy", orgList.row(0).findViewById<TextView>(R.id.organization_title).text.toString())
        val orgRequest = requestsTo("GET /community/c7/organizations").single().requestUrl!!
        assertEquals("1", orgRequest.queryParameter("user_id"))
        // Organisations are asked for the user's id, with memberStatus expanded.
        assertTrue(orgRequest.queryParameter("expand")!!.contains("memberStatus"))

        orgList.row(0).performClick()
        waitPassingTime { requestsTo("POST /community/o1/set-as-work").isNotEmpty() }
        val sent = JsonParser.parseString(requestsTo("POST /community/o1/set-as-work").single().body.readUtf8()).asJsonObject
        // The chosen place's community id c7 goes in the set-as-work body, and then the app
        // returns to the main tabs.
        assertEquals("c7", sent["community_place_id"].asString)
        waitPassingTime { activity.topFragment() is MainTabsFragment }
    }

    @Test
    fun aModeratedPlaceIAmNotInOpensTheJoinFormAsMyWorkplace() {
        signIn("1")
        deviceAt(55.75, 37.61)
        answer("GET /geocode/", Places.GEOCODE)
        // The place carries need_additional_field and no memberStatus, so tapping it opens the
        // join form instead.
        answer("GET /place/nearest", Places.page("""{"id":"p8","title":"Office 8","distance":80,
            "community":{"id":"c8","title":"Office 8","need_additional_field":true,"type":{"title":"Office","code":"PLACE"}}}"""))
        // The community and current user are answered for the join form to load.
        answer("GET /community/c8", """{"status":200,"result":{"id":"c8","title":"Office 8","fields":[]}}""")
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Ann","last_name":"Lee"}}""")
        answer("POST /community/c8/join", """{"status":200}""")
        val activity = startMain()
        open(SelectWorkPlaceStep())
        val places = activity.shown<SelectWorkplaceFragment>().requireView().findViewById<RecyclerView>(R.id.placesList)
        places.row(0).performClick()
        val form = activity.shown<app.ui.join.JoinCommunityFragment>()
        val send = form.requireView().findViewById<android.view.View>(R.id.send_request_button)
        // The send button gets a tag once the form has loaded, and only then is it tapped.
        waitPassingTime { send.tag != null }
        send.performClick()
        waitPassingTime { requestsTo("POST /community/c8/join").isNotEmpty() }
        val sent = JsonParser.parseString(requestsTo("POST /community/c8/join").single().body.readUtf8()).asJsonObject
        // The join request asks to set the place as work and carries the device latitude.
        assertEquals(1, sent["set_as_work"].asInt)
        assertEquals(55.75, sent["latitude"].asDouble, 0.0)
    }

    @Test
    fun withoutAnyPositionTheScreenAsksForTheLocation() {
        signIn("1")
        // Location permission is granted but location mode is switched off, so the device has no
        // position at all.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        android.provider.Settings.Secure.putInt(app.contentResolver,
            android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_OFF)
        val activity = startMain()
        open(SelectWorkPlaceStep())
        val select = activity.shown<SelectWorkplaceFragment>()
        val message = select.requireView().findViewById<TextView>(R.id.message)
        // The screen shows the location-off message instead of a list.
        waitPassingTime { message.text.toString() == com.dorsatix.android.data.crabapi.response.ErrorResponse.Code.GEO_TURNED_OFF.message }
        // Without a position, nearest places are never requested.
        assertEquals(0, requestsTo("GET /place/nearest").size)
    }
}
