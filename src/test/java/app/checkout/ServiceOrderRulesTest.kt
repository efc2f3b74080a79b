/*
 * Robolectric tests of the service order form's rules, using the service and order answers from
 * ServiceOrderTest. openForm answers the service, opens the form step and waits for the first
 * server-defined field. send then taps submit and idles. Tests check local and server field
 * errors, the sign-in frame, opening payment, address prefill, and the values in the sent JSON.
 */
package app.checkout

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.feed.list.FeedListAdapter
import app.feed.list.FeedListFragment
import app.navigation.screens.OrderFormStep
import app.payment.OrderPayFragment
import com.dorsatix.android.App
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.layers.main.BottomNavMenu
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.medsestry.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.generic.instance

/** Rules: required fields, server validation, signed-out users, paid orders, address prefill. */
class ServiceOrderRulesTest : AppTest() {

    /**
     * The default service has a required STRING field f1 titled Comment and an optional BOOLEAN
     * field f2. Fields are built from the server answer, so the form is ready once a view tagged
     * f1 exists. Passing activity lets a test reuse one it has already prepared.
     */
    private fun openForm(service: String = ServiceOrderTest.SERVICE, activity: MainActivity = startMain()): View {
        answer("GET /service/s1", service)
        open(OrderFormStep("s1", "7"))
        val root = activity.shown<ServiceOrderFragment>().requireView()
        waitFor { root.findViewWithTag<View>("f1") != null }
        return root
    }

    /**
     * Idling after the click lets validation and the request start settle before any assertion.
     */
    private fun View.send() { findViewById<View>(R.id.send_order_btn).performClick(); idle() }

    @Test
    fun anEmptyRequiredFieldIsMarkedAndNothingIsSent() {
        signIn()
        val root = openForm()
        root.send()
        assertEquals("Fill in the field Comment", root.findViewWithTag<AppCompatEditText>("f1").error.toString())
        // The required-field check stops the order before any request is made.
        assertTrue(requestsTo("POST /service/s1/order").isEmpty())
    }

    @Test
    fun serverValidationErrorsAreShownOnTheirFields() {
        signIn()
        // A 422 answer whose result lists per-field messages; the message for f1 must land on the
        // view tagged f1.
        answer("POST /service/s1/order", """{"status":422,"message":"Data validation failed",
            "result":[{"field":"f1","message":"Comment is too short"}]}""", 422)
        val root = openForm()
        root.findViewWithTag<AppCompatEditText>("f1").setText("x")
        root.send()
        waitFor { root.findViewWithTag<AppCompatEditText>("f1").error != null }
        assertEquals("Comment is too short", root.findViewWithTag<AppCompatEditText>("f1").error.toString())
    }

    @Test
    fun aSignedOutUserSeesTheFormUnderTheSignInFrame() {
        val root = openForm()
        assertEquals("Blood test", root.findViewById<TextView>(R.id.serviceName).text.toString())
        // A signed-out user sees the service details, but the loading frame stays over the form
        // with a sign-in button.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.loading_container).visibility)
        assertEquals("Sign in", root.findViewById<TextView>(R.id.action_on_error_button).text.toString())
    }

    @Test
    fun anOrderToPayOpensThePayment() {
        signIn()
        answer("POST /service/s1/order", ServiceOrderTest.order("""{"code":"pay","label":"Pay"}"""))
        // the order goes back to the main tabs under the form, whose feed tab was seen, before the payment opens
        answer("GET /feed/", """{"status":200,"result":{"items":[{"id":"p1","author":{"id":"5"},"title":"Walk","created_at":0}],"_meta":{"pageCount":1,"totalCount":1,"currentPage":1}}}""")
        val activity = startMain()
        activity.findViewById<BottomNavMenu>(R.id.bottom_nav).getChildAt(BottomNavMenu.NavTab.FEED.ordinal).performClick()
        val feed = activity.shownInside<FeedListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (feed.adapter as FeedListAdapter).data.isNotEmpty() }
        val root = openForm(activity = activity)
        root.findViewWithTag<AppCompatEditText>("f1").setText("x")
        root.send()
        val pay = (root.context as android.app.Activity).shown<OrderPayFragment>()
        // The payment screen receives the order JSON with id o9 and shows the sum 500 with the
        // currency short title rub.
        assertTrue(pay.requireArguments().getString("JSON_MODEL_EXTRA")!!.contains("\"id\":\"o9\""))
        assertEquals("500 rub", pay.requireView().findViewById<TextView>(R.id.priceTv).text.toString())
    }

    @Test
    fun anAddressFieldStartsWithTheLastDeliveryAddress() {
        signIn()
        // Two stored places; the one stored with true is the one the address field must prefill,
        // not the one stored with false.
        App.kodein.direct.instance<IDatabase>().run {
            putSearchPlace(GeoCodeMock("Lenina st, 1", 55.7, 37.6, false, "Moscow", "1"), true)
            putSearchPlace(GeoCodeMock("Pickup point", 55.0, 37.0, false, null, null), false)
        }
        answer("POST /service/s1/order", ServiceOrderTest.order())
        // The same service with f1 turned into an ADDRESS field by replacing its type.
        val root = openForm(ServiceOrderTest.SERVICE.replace("\"type\":\"STRING\"", "\"type\":\"ADDRESS\""))
        assertEquals("Lenina st, 1", root.findViewWithTag<AppCompatEditText>("f1").text.toString())
        root.send()
        waitFor { requestsTo("POST /service/s1/order").isNotEmpty() }
        val sent = JsonParser.parseString(requestsTo("POST /service/s1/order").single().body.readUtf8()).asJsonObject
        // An address value is sent as a JSON string nested in the order JSON, holding the title
        // and latitude.
        val address = JsonParser.parseString(sent["f1"].asString).asJsonObject
        assertEquals("Lenina st, 1", address["title"].asString)
        assertEquals(55.7, address["latitude"].asDouble, 0.0)
    }

    @Test
    fun anUntouchedSwitchIsSentAsNo() {
        signIn()
        answer("POST /service/s1/order", ServiceOrderTest.order())
        val root = openForm()
        root.findViewWithTag<AppCompatEditText>("f1").setText("x")
        root.send()
        waitFor { requestsTo("POST /service/s1/order").isNotEmpty() }
        val sent = JsonParser.parseString(requestsTo("POST /service/s1/order").single().body.readUtf8()).asJsonObject
        // f2 is never touched yet is still sent, as the string 0; a checked switch is sent as 1,
        // as ServiceOrderTest shows.
        assertEquals("0", sent["f2"].asString)
    }
}
