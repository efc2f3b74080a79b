/*
 * Drives the saved-cards screen against canned server replies. Each test signs in, serves two
 * cards from GET /payment-card, opens the tab and waits until the adapter holds both. The tests
 * then check the preferred card kept in prefs and the isSelected flags. They also check that
 * removal drops a card after its DELETE succeeds but keeps it when the server answers 500.
 */
package app.payment

import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.AppTest
import com.dorsatix.android.fragment
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** My saved cards: listed, one chosen as preferred, removed. */
class PaymentMethodsTest : AppTest() {

    /**
     * Two cards on a single page; the tests rely on c1 being at adapter position 0 and c2 at
     * position 1.
     */
    private val cards = """{"status":200,"result":{"items":[{"id":"c1","title":"Visa 4242","type":"Visa"},
        {"id":"c2","title":"MasterCard 5555","type":"MasterCard"}],"_meta":{"pageCount":1,"totalCount":2,"currentPage":1}}}"""

    private fun openMethods(): PaymentMethodsFragment {
        signIn()
        answer("GET /payment-card", cards)
        val activity = startMain()
        open(PaymentMethodsTab())
        // Waiting on the adapter size, not just on the fragment, makes every test start with both
        // rows bound.
        waitFor { activity.fragment<PaymentMethodsFragment>()?.methods()?.size == 2 }
        return activity.fragment<PaymentMethodsFragment>()!!
    }

    private fun PaymentMethodsFragment.list() = requireView().findViewById<RecyclerView>(R.id.paymentMethodsList)
    private fun PaymentMethodsFragment.methods() = (list().adapter as PaymentMethodsAdapter).data

    @Test
    fun savedCardsAreListedAndOneIsPreferred() {
        val screen = openMethods()
        // The list is requested with no query string at all, so no paging parameters are sent.
        assertEquals(null, requestsTo("GET /payment-card")[0].requestUrl!!.query())
        waitFor { screen.requireView().texts().containsAll(listOf("Visa 4242", "MasterCard 5555")) }
        // nothing preferred yet: the first card is taken
        assertEquals("c1", prefs.PREFERRED_PAYMENT_METHOD_ID)
        // Tapping the second row moves the preference to c2 and flips the flags, leaving exactly
        // one card selected.
        screen.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("c2", prefs.PREFERRED_PAYMENT_METHOD_ID)
        assertEquals(listOf(false, true), screen.methods().map { it.isSelected })
    }

    @Test
    fun removedCardLeavesTheList() {
        val screen = openMethods()
        answer("DELETE /payment-card/c1/delete", """{"status":200}""")
        // Row views exist only after the list has laid out, so the test waits for the holder
        // before tapping its remove button.
        waitFor { screen.list().findViewHolderForAdapterPosition(0) != null }
        screen.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.removeButton).performClick()
        waitFor { requestsTo("DELETE /payment-card/c1/delete").isNotEmpty() }
        waitFor { !screen.requireView().texts().contains("Visa 4242") }
        assertEquals(listOf("c2"), screen.methods().map { it.id })
    }

    @Test
    fun cardThatCannotBeRemovedStays() {
        val screen = openMethods()
        // A 500 reply with a message: the card must stay listed, a toast appears and the action
        // button stays hidden.
        answer("DELETE /payment-card/c1/delete", """{"status":500,"message":"Card is in use"}""", 500)
        waitFor { screen.list().findViewHolderForAdapterPosition(0) != null }
        screen.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.removeButton).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(listOf("c1", "c2"), screen.methods().map { it.id })
        assertFalse(screen.isActionButtonVisible())
        assertTrue(screen.requireView().texts().contains("Visa 4242"))
    }
}
