/*
 * Opens the basket review from the checkout form, removes one position, and checks that the form's
 * summary follows, since both screens show the same basket.
 */
package app.basket.orderdetails

import android.view.View
import android.widget.TextView
import app.orders.BasketFormScreen
import com.dorsatix.android.AppTest
import com.dorsatix.android.layOut
import com.dorsatix.android.rowTexts
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The basket review from the checkout form; a removal there shows in the form's summary. */
class BasketReviewTest : AppTest() {

    @Test
    fun removingAPositionInTheReviewUpdatesTheCheckoutSummary() {
        signIn()
        answer("GET /service/b1", BasketCheckoutTest.BASKET_SERVICE)
        val activity = startMain()
        open(BasketFormScreen(BasketCheckoutTest.basket().getKey()))
        val form = activity.shown<OrderDetailsFragment>().requireView()
        waitFor { form.findViewWithTag<View>("comment") != null }
        form.findViewById<View>(R.id.basketBtn).performClick()

        val review = activity.shown<app.basket.BasketFragment>().requireView()
        val list = review.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.basketProductsList)
        assertEquals(listOf("Rye bread", "Cheesecake"), list.rowTexts(R.id.product_title))
        // The review groups units: Rye bread shows a count of 2 and Cheesecake a count of 1.
        assertEquals(listOf("2", "1"), list.rowTexts(R.id.product_count_badge))
        assertEquals("450 rub", review.findViewById<TextView>(R.id.basketTotal).text.toString())
        // layOut makes the list lay out its rows, so that getChildAt returns them.
        list.layOut()
        list.getChildAt(1).findViewById<View>(R.id.product_remove_btn).performClick(); idle()
        // Removing Cheesecake at 250 leaves 2 × 100 = 200 rub.
        assertEquals("200 rub", review.findViewById<TextView>(R.id.basketTotal).text.toString())
        assertEquals(listOf("Rye bread"), list.rowTexts(R.id.product_title))

        review.findViewById<View>(R.id.backButton).performClick()
        val back = activity.shown<OrderDetailsFragment>().requireView()
        // Back on the form, the summary shows two units and 200 rub without the form being
        // reopened.
        assertEquals("2 items", back.findViewById<TextView>(R.id.positions).text.toString())
        assertEquals("200 rub", back.findViewById<TextView>(R.id.total).text.toString())
    }
}
