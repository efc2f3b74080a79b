/*
 * Opens an order in the customer role through Payment3dsScreen and checks the rating flow. A DONE
 * order offers the rate_order button, whose dialog needs a rating before its positive button
 * works; it posts the rate and comment and, after the reload, shows the review in place of the
 * button. An ACCEPTED order shows no such button.
 */
package app.orderdetail

import android.widget.EditText
import android.widget.RatingBar
import app.orders.OrderJson
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorsatix.android.AppTest
import com.dorsatix.android.fragment
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import com.dorsatix.android.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** A finished order is rated with stars and a comment; the review then shows on the order. */
class RateOrderTest : AppTest() {

    /**
     * Waits for the price text, which appears only once the order detail has loaded.
     */
    private fun openOrder(order: String): OrderDetailFragment {
        signIn()
        answer("GET /order/7", OrderJson.detail(order))
        val activity = startMain()
        open(Payment3dsScreen(UserRoles.PayerType.CUSTOMER, "7"))
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.texts()?.contains("1500 RUB") == true }
        return activity.fragment<OrderDetailFragment>()!!
    }

    @Test
    fun doneOrderIsRatedAndShowsTheReview() {
        val detail = openOrder(OrderJson.order("7", status = "DONE"))
        answer("POST /order/7/rate", """{"status":200}""")
        detail.requireView().withText(app.getString(R.string.rate_order))!!.performClick()
        // Lets pending main-thread work run so that the dialog exists before ShadowDialog reads
        // it.
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The positive button stays disabled while no rating is set.
        assertFalse(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
        dialog.findViewById<RatingBar>(R.id.vRating).rating = 4f
        dialog.findViewById<EditText>(R.id.vRatingComment).setText("Kind and quick")
        assertTrue(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
        val review = ""","reviewCustomer":{"rate":4,"comment":"Kind and quick","author":{"id":"1","first_name":"Max"}}"""
        // The reload after rating returns the order with reviewCustomer, so the comment appears on
        // the detail.
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", status = "DONE", extra = review)))
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { detail.requireView().texts().contains("Kind and quick") }
        // The float rating 4f is sent as the integer 4.
        assertEquals("""{"rate":4,"comment":"Kind and quick"}""", requestsTo("POST /order/7/rate")[0].body.readUtf8())
        assertNull(detail.requireView().withText(app.getString(R.string.rate_order)))
    }

    @Test
    fun openOrdersCannotBeRated() {
        val detail = openOrder(OrderJson.order("7", status = "ACCEPTED"))
        assertNull(detail.requireView().withText(app.getString(R.string.rate_order)))
    }
}
