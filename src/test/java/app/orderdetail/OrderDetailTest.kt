/*
 * Opens an order's detail from the orders list or directly through Payment3dsScreen, and drives
 * the actions listed in the order's state. A plain action posts at once, an action with fields
 * goes through OrderActionFragment, and a basket field opens BasketFragment. Answers come from
 * OrderJson, and the detail answer is often registered again before an action so that the reload
 * after it shows the new status. openOrder signs in, opens the detail in a given role and waits
 * for the price text.
 */
package app.orderdetail

import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.basket.BasketFragment
import app.form.OrderActionFragment
import app.orders.OrderJson
import app.orders.Payment3dsScreen
import app.orders.adapter.TypedOrdersFragment
import app.orders.adapter.UserRoles
import com.dorsatix.android.AppTest
import com.dorsatix.android.fragment
import com.dorsatix.android.layOut
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import com.dorsatix.android.withText
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** An order's detail shows its state and runs the actions the server offers. */
class OrderDetailTest : AppTest() {

    /**
     * One action without fields: its label becomes the button text and its code the last path
     * segment, as in POST /order/7/action/accept.
     */
    private val accept = """[{"code":"accept","label":"Accept"}]"""

    @Test
    fun tappedOrderShowsItsDetailAndRunsAnAction() {
        signIn()
        answer("GET /order/my", OrderJson.list(OrderJson.order("7", title = "Home visit", actions = accept)))
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", title = "Home visit", actions = accept)))
        answer("POST /order/7/action/accept", """{"status":200}""")
        val activity = startMain()
        (activity.findViewById<ViewGroup>(R.id.bottom_nav)).getChildAt(2).performClick()
        // Waits for the first row of the list that the orders tab shows before tapping it.
        waitFor { activity.fragment<TypedOrdersFragment>()?.view?.findViewById<RecyclerView>(R.id.rv_id)?.findViewHolderForAdapterPosition(0) != null }
        activity.fragment<TypedOrdersFragment>()!!.requireView().findViewById<RecyclerView>(R.id.rv_id)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        waitFor { activity.fragment<OrderDetailFragment>()?.view?.withText("Accept") != null }
        val detail = activity.fragment<OrderDetailFragment>()!!.requireView()
        // "Status NEW" is the status title built by OrderJson, and "1500 RUB" is sum_total 1500.0
        // followed by the currency's short title.
        assertTrue(detail.texts().containsAll(listOf("Status NEW", "1500 RUB")))
        // The new detail answer is in place before the click, so the reload that follows the
        // action returns ACCEPTED.
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", status = "ACCEPTED", title = "Home visit")))
        detail.withText("Accept")!!.performClick()
        waitFor { detail.texts().contains("Status ACCEPTED") }
        assertEquals(1, requestsTo("POST /order/7/action/accept").size)
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast())
        // The first detail request already expands history.
        assertTrue(requestsTo("GET /order/7").first().requestUrl!!.queryParameter("expand")!!.contains("history"))
    }

    /**
     * One action with a required STRING field whose id, reason, is also the tag of its input in
     * the form.
     */
    private val reject = """[{"code":"reject","label":"Reject","fields":[{"id":"reason","type":"STRING","title":"Reason","sort":1,"required":true}]}]"""

    /**
     * PayerType picks the role in which the detail is shown; the default is the customer.
     */
    private fun openOrder(order: String, role: UserRoles.PayerType = UserRoles.PayerType.CUSTOMER): OrderDetailFragment {
        signIn()
        answer("GET /order/7", OrderJson.detail(order))
        val activity = startMain()
        open(Payment3dsScreen(role, "7"))
        // The price comes from the server's order, so its text marks the detail as loaded.
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.texts()?.contains("1500 RUB") == true }
        return activity.fragment<OrderDetailFragment>()!!
    }

    @Test
    fun actionWithFieldsIsSentFromItsForm() {
        val detail = openOrder(OrderJson.order("7", actions = reject))
        answer("POST /order/7/action/reject", """{"status":200}""")
        detail.requireView().withText("Reject")!!.performClick()
        val activity = detail.requireActivity()
        waitFor { activity.fragment<OrderActionFragment>() != null }
        val form = activity.fragment<OrderActionFragment>()!!.requireView()
        form.findViewWithTag<EditText>("reason").setText("Too late")
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", status = "REJECTED")))
        form.findViewById<android.view.View>(R.id.order_submit_button).performClick()
        waitFor { requestsTo("POST /order/7/action/reject").isNotEmpty() }
        // The form sends its values as a JSON object keyed by field id.
        assertEquals("""{"reason":"Too late"}""", requestsTo("POST /order/7/action/reject")[0].body.readUtf8())
        // done: back on the order, which is loaded again
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.texts()?.contains("Status REJECTED") == true }
    }

    @Test
    fun fieldValidationErrorIsShownOnTheField() {
        val detail = openOrder(OrderJson.order("7", actions = reject))
        // HTTP 422 with a result list of field and message pairs; the message for reason must end
        // up as the error of the input tagged reason.
        answer("POST /order/7/action/reject", """{"status":422,"message":"Data Validation Failed.","result":[{"field":"reason","message":"Too short"}]}""", 422)
        detail.requireView().withText("Reject")!!.performClick()
        val activity = detail.requireActivity()
        waitFor { activity.fragment<OrderActionFragment>() != null }
        val form = activity.fragment<OrderActionFragment>()!!.requireView()
        form.findViewById<android.view.View>(R.id.order_submit_button).performClick()
        waitFor { form.findViewWithTag<EditText>("reason").error?.toString() == "Too short" }
    }

    @Test
    fun historyListsTheStatusChanges() {
        // Starts with a comma because OrderJson.order pastes extra just before the order's closing
        // brace.
        val history = ""","history":[{"start_at":"2020-09-13 10:00","status":{"code":"NEW","title":"Created"}},
            {"start_at":"2020-09-13 11:00","status":{"code":"ACCEPTED","title":"Taken"}}]"""
        val detail = openOrder(OrderJson.order("7", extra = history))
        detail.requireView().findViewById<android.view.View>(R.id.history_button).performClick()
        val activity = detail.requireActivity()
        waitFor { activity.fragment<OrderInfoFragment>()?.view?.texts()?.contains("Taken") == true }
        // Each history entry shows its status title and its start time.
        assertTrue(activity.fragment<OrderInfoFragment>()!!.requireView().texts().containsAll(listOf("Created", "2020-09-13 11:00")))
        // The history screen loads the order again with service, history and the history statuses
        // expanded; last() takes that request.
        assertEquals("service,history,history.status", requestsTo("GET /order/7").last().requestUrl!!.queryParameter("expand"))
    }

    @Test
    fun executorSeesTheCustomerOfATask() {
        // customerUser is added to the order; in the executor role the customer's name must be
        // shown.
        val customer = ""","customerUser":{"id":"30","first_name":"Olga","last_name":"Pak","phone_number":"79001112233"}"""
        val detail = openOrder(OrderJson.order("7", extra = customer), UserRoles.PayerType.EXECUTOR)
        assertTrue(detail.requireView().texts().any { it.contains("Olga") })
    }

    @Test
    fun anExecutorWithoutAPhoneShowsNoNumberAndTheDialerOpensEmpty() {
        // Removing the executor user's phone field from the JSON leaves the phone line empty.
        val detail = openOrder(OrderJson.order("7").replace(""","phone_number":"79001234567"""", ""))
        val number = detail.requireView().findViewById<android.widget.TextView>(R.id.phone_number)
        assertEquals("", number.text.toString())
        (number.parent as android.view.View).performClick()
        // The dialer intent still starts, with a bare tel: URI and no number.
        assertEquals("tel:", org.robolectric.Shadows.shadowOf(detail.requireActivity()).nextStartedActivity.dataString)
    }

    @Test
    fun executorEditsTheBasketOfATask() {
        // the positions are stored as the app sends them: no category
        val goods = """{"id":"basket","type":"BASKET","title":"Goods","sort":1,"required":true"""
        // Two positions; removing the one at index 1 (p2) must leave only p1.
        val positions = """[{"id":"p1","title":"Rye bread","weighted":false,"count":1,"price":100},
            {"id":"p2","title":"Cheesecake","weighted":false,"count":1,"price":250}]"""
        val edit = """[{"code":"actionEditBasket","label":"Edit basket","fields":[$goods}]}]"""
        val detail = openOrder(OrderJson.order("7", actions = edit, extra = ""","fieldsData":[$goods,"value":$positions}]"""),
            UserRoles.PayerType.EXECUTOR)
        answer("POST /order/7/action/actionEditBasket", """{"status":200}""")
        detail.requireView().withText("Edit basket")!!.performClick()
        val activity = detail.requireActivity()
        waitFor { activity.fragment<OrderActionFragment>() != null }
        activity.fragment<OrderActionFragment>()!!.requireView().findViewWithTag<android.view.View>("basket").performClick()
        waitFor { activity.fragment<BasketFragment>()?.view != null }
        val basket = activity.fragment<BasketFragment>()!!.requireView()
        basket.findViewById<RecyclerView>(R.id.basketProductsList).layOut().findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<android.view.View>(R.id.product_remove_btn).performClick()
        // the basket's own save stores it on the order and goes back to the form
        basket.findViewById<RecyclerView>(R.id.basketProductsList).layOut().withText("Save changes")!!.performClick()
        waitFor { requestsTo("POST /order/7/action/actionEditBasket").isNotEmpty() && activity.fragment<BasketFragment>() == null }
        val sent = JsonParser.parseString(requestsTo("POST /order/7/action/actionEditBasket")[0].body.readUtf8()).asJsonObject
        // The sent basket lists only the ids left after the removal.
        assertEquals(listOf("p1"), sent["basket"].asJsonArray.map { it.asJsonObject["id"].asString })
    }

    @Test
    fun failedLoadOffersARetry() {
        signIn()
        answer("GET /order/7", """{"status":500,"message":"Server fault"}""", 500)
        val activity = startMain()
        open(Payment3dsScreen(UserRoles.PayerType.CUSTOMER, "7"))
        val retry = app.getString(R.string.try_again)
        // After the 500, the detail shows a button with the try_again text.
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.withText(retry) != null }
        // Registered again so that the retry receives a loadable order.
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7")))
        activity.fragment<OrderDetailFragment>()!!.requireView().withText(retry)!!.performClick()
        // NEW is OrderJson's default status, so "Status NEW" shows that the retry loaded.
        waitFor { activity.fragment<OrderDetailFragment>()!!.requireView().texts().contains("Status NEW") }
    }
}
