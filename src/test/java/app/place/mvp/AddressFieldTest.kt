/*
 * Exercises an ADDRESS field of an order action form end to end. The order detail offers a Change
 * address action whose form holds one address field tagged addr, and tapping that field opens
 * PlaceSearchFragment. Typing there sends a geocoder request after a typing pause, and the replies
 * fill SuggestAdapter. Picking a suggestion returns to the form, or keeps the search open for a
 * street without a house. Canned replies are registered before startMain, and every helper starts
 * from a signed-in session.
 */
package app.place.mvp

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.form.OrderActionFragment
import app.orderdetail.OrderDetailFragment
import app.orders.OrderJson
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import com.dorsatix.android.AppTest
import com.dorsatix.android.fragment
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** An address field of a form is filled from geocoder suggestions. */
class AddressFieldTest : AppTest() {

    /**
     * One action, code move, with a single required ADDRESS field; its id addr is also the tag the
     * form gives the field's EditText.
     */
    private val moveAction = """[{"code":"move","label":"Change address","fields":[{"id":"addr","type":"ADDRESS","title":"Address","sort":1,"required":true}]}]"""

    /** The order's "Change address" form, with its address field tapped. */
    private fun openAddressSearch(): MainActivity {
        signIn()
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", actions = moveAction)))
        val activity = startMain()
        open(Payment3dsScreen(UserRoles.PayerType.CUSTOMER, "7"))
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.withText("Change address") != null }
        activity.fragment<OrderDetailFragment>()!!.requireView().withText("Change address")!!.performClick()
        waitFor { activity.fragment<OrderActionFragment>() != null }
        activity.fragment<OrderActionFragment>()!!.requireView().findViewWithTag<EditText>("addr").performClick()
        waitFor { activity.fragment<PlaceSearchFragment>() != null }
        return activity
    }

    /**
     * Reads the suggestion texts straight from the adapter, so it sees results before any row is
     * laid out.
     */
    private fun PlaceSearchFragment.suggestions() =
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as SuggestAdapter).data.map { it.text }

    @Test
    fun addressIsPickedFromSuggestionsAndSent() {
        answer("GET /geocode/", GeoJson.found(Triple("Lenina street, 1", "Moscow, Russia", "1"), Triple("Lenina street, 10", "Moscow, Russia", "10")))
        val activity = openAddressSearch()
        val search = activity.fragment<PlaceSearchFragment>()!!
        search.requireView().findViewById<EditText>(R.id.searchPlaceEditText).setText("Lenina 1")
        // The lookup waits for a typing pause, so the test uses the time-passing wait here rather
        // than plain waitFor.
        waitPassingTime { search.suggestions().size == 2 }
        // Exactly one lookup is made for the whole text: the query goes in the geocode parameter,
        // with format set to json.
        val geocode = requestsTo("GET /geocode/").single().requestUrl!!
        assertEquals("Lenina 1", geocode.queryParameter("geocode"))
        assertEquals("json", geocode.queryParameter("format"))
        val list = search.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        waitFor { activity.fragment<OrderActionFragment>() != null }
        val form = activity.fragment<OrderActionFragment>()!!.requireView()
        // The form shows name and description joined by a comma. The body sent below carries only
        // the name as text, plus the first item's coordinates (latitude 55.7 from GeoJson).
        assertEquals("Lenina street, 1, Moscow, Russia", form.findViewWithTag<EditText>("addr").text.toString())
        answer("POST /order/7/action/move", """{"status":200}""")
        form.findViewById<android.view.View>(R.id.order_submit_button).performClick()
        waitFor { requestsTo("POST /order/7/action/move").isNotEmpty() }
        val sent = com.google.gson.JsonParser.parseString(requestsTo("POST /order/7/action/move")[0].body.readUtf8()).asJsonObject
        assertEquals("Lenina street, 1", sent["addr"].asJsonObject["text"].asString)
        assertEquals(55.7, sent["addr"].asJsonObject["latitude"].asDouble, 1e-9)
    }

    @Test
    fun shortQueriesAreNotLookedUp() {
        val activity = openAddressSearch()
        val search = activity.fragment<PlaceSearchFragment>()!!
        search.requireView().findViewById<EditText>(R.id.searchPlaceEditText).setText("Le")
        // well past the typing pause
        repeat(30) { org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS) }
        assertTrue(requestsTo("GET /geocode/").isEmpty())
        assertTrue(search.suggestions().isEmpty())
    }

    @Test
    fun streetWithoutHouseAsksForTheHouseNumber() {
        answer("GET /geocode/", GeoJson.found(Triple("Lenina street", "Moscow, Russia", null)))
        val activity = openAddressSearch()
        val search = activity.fragment<PlaceSearchFragment>()!!
        val input = search.requireView().findViewById<EditText>(R.id.searchPlaceEditText)
        input.setText("Lenina")
        waitPassingTime { search.suggestions().size == 1 }
        val list = search.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // A suggestion without a house component is not accepted: its name plus a comma and a
        // space goes back into the input so the number can be typed.
        assertEquals("Lenina street, ", input.text.toString())
        // still searching: nothing went back to the form
        assertTrue(activity.fragment<PlaceSearchFragment>() != null)
    }
}
