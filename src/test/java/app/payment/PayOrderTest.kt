/*
 * Tests paying an order from its detail screen. The cases cover choosing a saved card, a preferred
 * card being preselected, a declined payment, entering a new card, rejecting an expired one, and
 * the 3-D Secure page either answering or ending without an answer. openPayment sets up the shared
 * path: a signed-in user, order 7 with a single pay action and the card list. It then opens the
 * order, taps Pay and waits for OrderPayFragment to show the expected number of methods. Each test
 * registers the reply to POST /order/7/action/pay before the tap that sends it, then reads the
 * recorded request bodies. The bank step is driven by calling the ThreeDs JavaScript interface's
 * onResult, which makes the app send a second pay request carrying md and pa_res.
 */
package app.payment

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.orderdetail.OrderDetailFragment
import app.orderdetail.ThreeDsDialog
import app.orders.OrderJson
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import app.payment.addcard.AddCardFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.nestedFragments
import com.dorsatix.android.fragment
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import com.dorsatix.android.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** An order is paid with a saved card or a new one, through the bank's 3-D Secure page when asked. */
class PayOrderTest : AppTest() {

    /**
     * The order's action list holds a single action labelled "Pay", whose text the tests find and
     * tap.
     */
    private val pay = """[{"code":"pay","label":"Pay"}]"""
    /**
     * Two saved cards, c1 then c2; the tests compare method ids and selection flags in this order.
     */
    private val cards = """{"status":200,"result":{"items":[{"id":"c1","title":"Visa 4242","type":"Visa"},
        {"id":"c2","title":"MasterCard 5555","type":"MasterCard"}],"_meta":{"pageCount":1,"totalCount":2,"currentPage":1}}}"""

    /** Opens the unpaid order and taps its "Pay" action. */
    private fun openPayment(savedCards: String = cards): OrderPayFragment {
        signIn()
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", actions = pay)))
        answer("GET /payment-card", savedCards)
        // the signed-in user is known: no retries of an unknown one answer errors meanwhile
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Max"}}""")
        val activity = startMain()
        open(Payment3dsScreen(UserRoles.PayerType.CUSTOMER, "7"))
        // The order loads asynchronously, so the Pay action is tapped only after its text appears
        // in the detail view.
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.withText("Pay") != null }
        activity.fragment<OrderDetailFragment>()!!.requireView().withText("Pay")!!.performClick()
        waitFor { activity.fragment<OrderPayFragment>()?.methods()?.size == if (savedCards == cards) 2 else 0 }
        return activity.fragment<OrderPayFragment>()!!
    }

    /**
     * Parsing both sides into JSON trees makes body comparisons ignore key order and spacing.
     */
    private fun json(text: String) = com.google.gson.JsonParser.parseString(text)

    /**
     * Returns the adapter's method list in display order; each entry carries an id and its
     * isSelected flag.
     */
    private fun OrderPayFragment.methods() =
        (requireView().findViewById<RecyclerView>(R.id.paymentMethodsRv).adapter as PaymentMethodsAdapter).data

    /**
     * The non-null assertion fails when the row at that position has not been bound yet.
     */
    private fun OrderPayFragment.row(position: Int) =
        requireView().findViewById<RecyclerView>(R.id.paymentMethodsRv).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun orderIsPaidWithASavedCard() {
        val payment = openPayment()
        // The card list request must carry exactly the query provider_id=p1 and nothing else.
        assertEquals("provider_id=p1", requestsTo("GET /payment-card")[0].requestUrl!!.query())
        val screen = payment.requireView()
        assertTrue(screen.texts().containsAll(listOf("1500 RUB", "Visa 4242", "MasterCard 5555")))
        // the Google Pay stand-in is never ready: no Google Pay entry nor button
        assertEquals(listOf("c1", "c2"), payment.methods().map { it.id })
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.googlePayBtn).visibility)
        // With no preferred card stored, the first card starts selected.
        assertTrue(payment.methods()[0].isSelected)

        // A null need3dsAuth means no bank page, so the payment finishes on this reply alone.
        answer("POST /order/7/action/pay", """{"status":200,"result":{"need3dsAuth":null}}""")
        // After success the order is reloaded, this time answered as paid.
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", paid = true)))
        val activity = payment.requireActivity()
        // Tapping row 1 selects c2, so the request body must name c2 rather than the preselected
        // c1.
        payment.row(1).performClick()
        screen.findViewById<View>(R.id.payBtn).performClick()
        waitFor { requestsTo("POST /order/7/action/pay").isNotEmpty() }
        assertEquals("""{"card_id":"c2"}""", requestsTo("POST /order/7/action/pay")[0].body.readUtf8())
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.payment_success) }
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.texts()?.contains("1500 RUB") == true }
        // A successful payment closes the pay screen, leaving the order detail in front.
        assertTrue(activity.fragment<OrderPayFragment>() == null)
    }

    @Test
    fun preferredCardIsPreselected() {
        signIn()
        // The preference is stored before the screen opens, so c2 is selected from the start
        // instead of the first card.
        prefs.PREFERRED_PAYMENT_METHOD_ID = "c2"
        val payment = openPayment()
        assertEquals(listOf(false, true), payment.methods().map { it.isSelected })
    }

    @Test
    fun bankPageConfirmsTheSavedCardPayment() {
        val payment = openPayment()
        val acs = server.url("/acs").toString()
        // AcsUrl points at the local mock server, so the bank page dialog loads from the test
        // server.
        answer("POST /order/7/action/pay", """{"status":200,"result":{"need3dsAuth":{"TransactionId":"tx1","PaReq":"req1","AcsUrl":"$acs"}}}""")
        payment.requireView().findViewById<View>(R.id.payBtn).performClick()
        val activity = payment.requireActivity()
        waitFor { activity.nestedFragments().any { it is ThreeDsDialog && it.view != null } }
        val page = activity.nestedFragments().first { it is ThreeDsDialog }.requireView() as WebView
        // the bank's page posts its form back: the page hands MD and PaRes over
        val bridge = shadowOf(page).getJavascriptInterface("ThreeDs")
        // The bridge's onResult is looked up by name, made accessible and called with the
        // transaction id and PaRes, as the page's script would.
        bridge.javaClass.getMethod("onResult", String::class.java, String::class.java).apply { isAccessible = true }.invoke(bridge, "tx1", "pares1")
        waitFor { requestsTo("POST /order/7/action/pay").size == 2 }
        // No row was tapped, so the first pay request used the preselected c1.
        assertEquals("""{"card_id":"c1"}""", requestsTo("POST /order/7/action/pay")[0].body.readUtf8())
        // The second request returns the bank's result: md is the transaction id, pa_res the
        // page's answer, and save_card is 0 for a card already saved.
        assertEquals(json("""{"md":"tx1","pa_res":"pares1","save_card":0}"""), json(requestsTo("POST /order/7/action/pay")[1].body.readUtf8()))
    }

    @Test
    fun failedPaymentIsReported() {
        val payment = openPayment()
        // The 400 reply carries a message, and the toast must show that message.
        answer("POST /order/7/action/pay", """{"status":400,"message":"Insufficient funds"}""", 400)
        payment.row(1).performClick()
        payment.requireView().findViewById<View>(R.id.payBtn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("Insufficient funds") == true }
        // the first method is selected again
        assertEquals(listOf(true, false), payment.methods().map { it.isSelected })
    }

    @Test
    fun newCardIsEnteredAndPaid() {
        // no saved card: the empty list is shown through to its end, where the order's details fold away;
        // nothing is selected, so no pay button, only "Add a card"
        val payment = openPayment("""{"status":200,"result":{"items":[],"_meta":{"pageCount":1,"totalCount":0,"currentPage":1}}}""")
        // The arrow reaching a rotation of 180 is how the test knows the fold has finished.
        waitFor { payment.requireView().findViewById<View>(R.id.expand_arrow).rotation == 180f }
        assertEquals(View.INVISIBLE, payment.requireView().findViewById<View>(R.id.payBtn).visibility)
        payment.requireView().withText(app.getString(R.string.add_card))!!.performClick()
        val activity = payment.requireActivity()
        waitFor { activity.fragment<AddCardFragment>() != null }
        val form = activity.fragment<AddCardFragment>()!!.requireView()
        val submit = form.findViewById<View>(R.id.pay_button)
        // Submit stays disabled until every card field holds valid input.
        assertFalse(submit.isEnabled)
        form.findViewById<EditText>(R.id.card_number_field).setText("4242424242424242")
        form.findViewById<EditText>(R.id.owner_name_field).setText("IVAN PETROV")
        form.findViewById<EditText>(R.id.validity_field).setText("1230")
        form.findViewById<EditText>(R.id.cvc_field).setText("123")
        // idle lets the field watchers run before the enabled state is read.
        idle()
        assertTrue(submit.isEnabled)
        answer("POST /order/7/action/pay", """{"status":200,"result":{"need3dsAuth":null}}""")
        submit.performClick()
        waitFor { requestsTo("POST /order/7/action/pay").isNotEmpty() }
        val body = json(requestsTo("POST /order/7/action/pay")[0].body.readUtf8()).asJsonObject
        // the card goes as the cryptogram made with the order's public key (live, as the order is no test)
        val cryptogram = android.util.Base64.encodeToString("pk_live@424242@4242@1230".toByteArray(), android.util.Base64.NO_WRAP)
        assertEquals(cryptogram, body["cryptogram"].asString)
        // The save checkbox was left unticked, so save_card is 0.
        assertEquals(0, body["save_card"].asInt)
        // After payment the add-card screen closes and the order detail is shown again.
        waitFor { activity.fragment<OrderDetailFragment>() != null && activity.fragment<AddCardFragment>() == null }
    }

    @Test
    fun expiredCardIsNotSent() {
        val payment = openPayment()
        payment.requireView().withText(app.getString(R.string.add_card))!!.performClick()
        val activity = payment.requireActivity()
        waitFor { activity.fragment<AddCardFragment>() != null }
        val form = activity.fragment<AddCardFragment>()!!.requireView()
        form.findViewById<EditText>(R.id.card_number_field).setText("4242424242424242")
        form.findViewById<EditText>(R.id.owner_name_field).setText("IVAN PETROV")
        // a month gone by: two-digit years count from five years back
        val expired = java.text.SimpleDateFormat("MMyy", java.util.Locale.US).format(org.joda.time.DateTime.now().minusMonths(2).toDate())
        form.findViewById<EditText>(R.id.validity_field).setText(expired)
        form.findViewById<EditText>(R.id.cvc_field).setText("123")
        idle()
        form.findViewById<View>(R.id.pay_button).performClick()
        idle()
        assertEquals(app.getString(R.string.enter_valid_card_expiration_date),
            form.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.validity_layout).error.toString())
        // An invalid expiry stops the form before any pay request is sent.
        assertTrue(requestsTo("POST /order/7/action/pay").isEmpty())
    }

    @Test
    fun newCardWithBankCheckIsSavedAndAPinIsOffered() {
        val payment = openPayment()
        payment.requireView().withText(app.getString(R.string.add_card))!!.performClick()
        val activity = payment.requireActivity()
        waitFor { activity.fragment<AddCardFragment>() != null }
        val form = activity.fragment<AddCardFragment>()!!.requireView()
        form.findViewById<EditText>(R.id.card_number_field).setText("5555555555554444")
        form.findViewById<EditText>(R.id.owner_name_field).setText("IVAN PETROV")
        form.findViewById<EditText>(R.id.validity_field).setText("1230")
        form.findViewById<EditText>(R.id.cvc_field).setText("321")
        // Ticking the checkbox makes both pay requests carry save_card 1.
        form.findViewById<android.widget.CheckBox>(R.id.save_card_checkbox).isChecked = true
        idle()
        val acs = server.url("/acs").toString()
        answer("POST /order/7/action/pay", """{"status":200,"result":{"need3dsAuth":{"TransactionId":"tx2","PaReq":"req2","AcsUrl":"$acs"}}}""")
        form.findViewById<View>(R.id.pay_button).performClick()
        waitFor { activity.nestedFragments().any { it is ThreeDsDialog && it.view != null } }
        // The first request already says to save the card, before the bank page answers.
        assertEquals(1, json(requestsTo("POST /order/7/action/pay")[0].body.readUtf8()).asJsonObject["save_card"].asInt)
        val page = activity.nestedFragments().first { it is ThreeDsDialog }.requireView() as WebView
        val bridge = shadowOf(page).getJavascriptInterface("ThreeDs")
        bridge.javaClass.getMethod("onResult", String::class.java, String::class.java).apply { isAccessible = true }.invoke(bridge, "tx2", "pares2")
        waitFor { requestsTo("POST /order/7/action/pay").size == 2 }
        // The bank result keeps save_card 1, so the card is saved once the check passes.
        assertEquals(json("""{"md":"tx2","pa_res":"pares2","save_card":1}"""), json(requestsTo("POST /order/7/action/pay")[1].body.readUtf8()))
        // no PIN yet: the app offers to set one to keep the saved card safe
        waitFor { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? com.afollestad.materialdialogs.MaterialDialog)?.isShowing == true }
        val prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog
        assertTrue(prompt.window!!.decorView.texts().contains(app.getString(R.string.card_save_pin_prompt)))
    }

    @Test
    fun bankPageEndingWithoutAnAnswerReportsTheFailure() {
        val payment = openPayment()
        val acs = server.url("/acs").toString()
        answer("POST /order/7/action/pay", """{"status":200,"result":{"need3dsAuth":{"TransactionId":"tx1","PaReq":"req1","AcsUrl":"$acs"}}}""")
        payment.requireView().findViewById<View>(R.id.payBtn).performClick()
        val activity = payment.requireActivity()
        waitFor { activity.nestedFragments().any { it is ThreeDsDialog && it.view != null } }
        val page = activity.nestedFragments().first { it is ThreeDsDialog }.requireView() as WebView
        // the bank sends the browser on to the term address without a form the app can read
        shadowOf(page).webViewClient.onPageStarted(page, "https://localhost/three-ds/term", null)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.three_ds_failed) }
        // Only the first pay request was sent; no second one follows a page that gave no answer.
        assertEquals(1, requestsTo("POST /order/7/action/pay").size)
        // After the failure the bank page dialog is no longer added.
        assertTrue(activity.nestedFragments().none { it is ThreeDsDialog && it.isAdded })
    }
}
