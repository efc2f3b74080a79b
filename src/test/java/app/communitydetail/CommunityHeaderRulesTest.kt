/*
 * Checks the header of the community page: schedule state, distance and weekly hours.
 * openCommunity removes scheduleState from the base fixture so that the value given in extra is
 * the only one, then waits for the title and returns the fragment. place() builds the place object
 * that carries the distance, and a null distance becomes JSON null. Each test then reads the state
 * label's text and colour, the distance label and the schedule view's texts.
 */
package app.communitydetail

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailTest.Companion.community
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Header rules: the open/closed state is the server's (title shown, coloured by scheduleState),
 * the week's hours are listed per day, the distance is in metres below 1 km and in km from there.
 */
class CommunityHeaderRulesTest : AppTest() {

    private fun openCommunity(extra: String): CommunityDetailFragment {
        signIn()
        deviceAt(55.75, 37.61)
        // The base fixture already sets scheduleState to false; removing that key keeps it from
        // appearing twice next to the one in extra.
        answer("GET /community/c1", community(extra = extra).replace("\"scheduleState\":false,", ""))
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        waitFor { page.view?.findViewById<TextView>(R.id.place_title)?.text?.toString()?.trim() == "Apteka on Lenina" }
        return page
    }

    private fun place(distance: Int?) = ""","place":{"id":"p1","title":"Apteka","distance":$distance,"providers":[],"servicesCount":0}"""

    private fun CommunityDetailFragment.label(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun anOpenPlaceNearbyShowsItsStateInGreenMetresAndTheWeek() {
        val page = openCommunity(place(999) + ""","scheduleState":true,"scheduleStateTitle":"Open until 21:00",
            "schedule":{"monday":{"work":[{"from":"09:00","to":"13:00"},{"from":"14:00","to":"21:00"}]},
            "tuesday":{"work":[{"from":"00:00","to":"24:00"}]}}""")
        val state = page.label(R.id.place_schedule_state)
        assertEquals(View.VISIBLE, state.visibility)
        assertEquals("Open until 21:00", state.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.place_schedule_state_open), state.currentTextColor)
        // 999 is below 1000, so the distance stays in metres.
        assertEquals("999 m", page.label(R.id.distance_label).text.toString())
        val week = page.requireView().findViewById<View>(R.id.schedule_view).texts()
        // The schedule lists a heading, then pairs of day name and hours. A day's two intervals
        // are joined by a newline, 00:00 to 24:00 shows as the around-the-clock string, and a day
        // without data shows a bare dash.
        assertEquals(listOf(app.getString(R.string.schedule),
            app.getString(R.string.monday), "09:00 - 13:00\n14:00 - 21:00",
            app.getString(R.string.tuesday), app.getString(R.string.around_the_clock),
            app.getString(R.string.wednesday), " - "), week.take(7))
        // 15 texts: the heading plus a name and hours for each of the seven days, that is 1 + 7 ×
        // 2.
        assertEquals(15, week.size)
    }

    @Test
    fun aClosedPlaceFurtherAwayShowsItsStateInRedAndKilometres() {
        val page = openCommunity(place(1530) + ""","scheduleState":false,"scheduleStateTitle":"Closed until 09:00"""")
        val state = page.label(R.id.place_schedule_state)
        assertEquals("Closed until 09:00", state.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.place_schedule_state_close), state.currentTextColor)
        // 1530 metres is shown in kilometres with one decimal: 1530 / 1000 = 1.53, shown as 1.5.
        assertEquals("1.5 km", page.label(R.id.distance_label).text.toString())
        // Without a schedule object the schedule view is hidden.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.schedule_view).visibility)
    }

    @Test
    fun withoutStateTitleOrDistanceBothLabelsAreHidden() {
        // An empty state title and a null distance must hide both labels rather than show them
        // blank.
        val page = openCommunity(place(null) + ""","scheduleState":true,"scheduleStateTitle":""""")
        assertEquals(View.GONE, page.label(R.id.place_schedule_state).visibility)
        assertEquals(View.GONE, page.label(R.id.distance_label).visibility)
    }
}
