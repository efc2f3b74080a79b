/*
 * Checks the basket checkout form's rules against stubbed server answers; each test signs in and
 * opens the form through openForm. The cases are: without delivery, the form offers pre-order
 * fields and sends delivery 0; an empty required field blocks sending; the basket review offers no
 * save; a server field error lands on its field; and a saved place prefills the address before the
 * order's detail opens.
 */
package app.basket.orderdetails

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.checkout.ServiceOrderTest
import app.orderdetail.OrderDetailFragment
import app.orders.BasketFormScreen
import com.dorsatix.android.App
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.layOut
import com.dorsatix.android.withText
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.layers.orders.PreorderAddressLine
import com.dorsatix.android.medsestry.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.shadows.ShadowToast

/** Rules: delivery vs pre-order fields, the basket field without an order, required fields, server validation, the order opened after checkout. */
class BasketCheckoutRulesTest : AppTest() {

    private fun openForm(withDelivery: Boolean = true): View {
        // The service answer is stubbed before the form opens. Waiting for the comment field makes
        // sure the fields from that answer have been built.
        answer("GET /service/b1", BasketCheckoutTest.BASKET_SERVICE)
        val activity = startMain()
        open(BasketFormScreen(BasketCheckoutTest.basket(withDelivery = withDelivery).getKey()))
        val root = activity.shown<OrderDetailsFragment>().requireView()
        waitFor { root.findViewWithTag<View>("comment") != null }
        return root
    }

    /**
     * idle runs the work queued by the click before the test checks the result.
     */
    private fun View.submit() { findViewById<View>(R.id.submitBtn).performClick(); idle() }

    /**
     * single fails the test unless exactly one order request was sent.
     */
    private fun sentBody() = JsonParser.parseString(requestsTo("POST /service/b1/order").single().body.readUtf8()).asJsonObject

    @Test
    fun withoutDeliveryOnlyThePreOrderFormIsOffered() {
        signIn()
        answer("POST /service/b1/order", ServiceOrderTest.order("""{"code":"pay","label":"Pay"}"""))
        val root = openForm(withDelivery = false)
        // A provider with with_delivery false makes the form show a toast, hide the delivery tabs
        // and leave out the delivery-only addr field.
        assertEquals("Delivery is not available", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, root.findViewById<TabLayout>(R.id.tabLayout).visibility)
        assertNull(root.findViewWithTag<View>("addr"))
        val fields = root.findViewById<android.view.ViewGroup>(R.id.fields_layout)
        assertTrue(fields.getChildAt(0) is PreorderAddressLine)
        root.findViewWithTag<AppCompatEditText>("comment").setText("at noon")
        root.submit()
        waitFor { requestsTo("POST /service/b1/order").isNotEmpty() }
        // delivery is sent as 0 here, against 1 in BasketCheckoutTest, where delivery is on.
        assertEquals(0, sentBody()["delivery"].asInt)
    }

    @Test
    fun anEmptyRequiredFieldIsMarkedAndNothingIsSent() {
        signIn()
        val root = openForm()
        root.submit()
        // Comment is required and left empty, so the click marks it with an error and nothing is
        // posted.
        assertEquals("Fill in the field Comment", root.findViewWithTag<AppCompatEditText>("comment").error.toString())
        assertTrue(requestsTo("POST /service/b1/order").isEmpty())
    }

    @Test
    fun theBasketFieldWithoutAnOrderOffersNoSave() {
        signIn()
        val root = openForm()
        root.findViewWithTag<View>("basket").performClick()
        val basket = (root.context as android.app.Activity).shown<app.basket.BasketFragment>().requireView()
        val list = basket.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.basketProductsList).layOut()
        // Row 1 is Cheesecake at 250, so removing it leaves two Rye bread at 100 each: 200 rub.
        list.getChildAt(1).findViewById<View>(R.id.product_remove_btn).performClick(); idle()
        // The list was opened from a form with no order yet, so it must not offer Save changes.
        assertNull(list.layOut().withText("Save changes"))
        assertEquals("200 rub", basket.findViewById<TextView>(R.id.basketTotal).text.toString())
    }

    @Test
    fun theServersFirstValidationErrorIsShownOnItsField() {
        signIn()
        // The 422 answer lists errors for both comment and addr; only the first one, on comment,
        // must be shown.
        answer("POST /service/b1/order", """{"status":422,"message":"Data validation failed",
            "result":[{"field":"comment","message":"Too long"},{"field":"addr","message":"Outside the zone"}]}""", 422)
        val root = openForm()
        // A 300-character comment fills the required field, so the request is sent and the
        // server's answer decides the outcome.
        root.findViewWithTag<AppCompatEditText>("comment").setText("x".repeat(300))
        root.submit()
        waitFor { root.findViewWithTag<AppCompatEditText>("comment").error != null }
        assertEquals("Too long", root.findViewWithTag<AppCompatEditText>("comment").error.toString())
        assertNull(root.findViewWithTag<AppCompatEditText>("addr").error)
    }

    @Test
    fun theLastDeliveryAddressIsOfferedAndAnOrderWithoutPaymentOpensItsDetail() {
        signIn()
        // The addr field is prefilled from this saved search place: its text joined with the city.
        App.kodein.direct.instance<IDatabase>().putSearchPlace(GeoCodeMock("Lenina st, 1", 55.7, 37.6, false, "Moscow", "1"), true)
        answer("POST /service/b1/order", ServiceOrderTest.order())
        val root = openForm()
        assertEquals("Lenina st, 1, Moscow", root.findViewWithTag<AppCompatEditText>("addr").text.toString())
        root.findViewWithTag<AppCompatEditText>("comment").setText("at noon")
        root.submit()
        val detail = (root.context as android.app.Activity).shown<OrderDetailFragment>()
        // The detail opens with the id taken from the order answer.
        assertEquals("o9", detail.requireArguments().getString("ORDER_ID_EXTRA"))
        // The sent address keeps the place's own text, without the city, plus its coordinates.
        val address = sentBody()["addr"].asJsonObject
        assertEquals("Lenina st, 1", address["text"].asString)
        assertEquals(55.7, address["latitude"].asDouble, 0.0)
    }
}
