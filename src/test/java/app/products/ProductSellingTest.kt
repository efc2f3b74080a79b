/*
 * Robolectric UI tests that drive the product list as a provider admin and check that stopping and
 * resuming a sale keeps the row's "stopped" badge in step with the server. openList stubs the
 * category and product requests, opens ProductsScreen and waits until the adapter is filled. row
 * then finds a visible row by its title text. The stop and resume endpoints are stubbed before
 * openList, because startMain and the screen start loading at once. The second test answers the
 * stop request with a 403 and expects a toast while the badge stays hidden.
 */
package app.products

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.screens.ProductsScreen
import com.dorsatix.android.AppTest
import com.dorsatix.android.layOut
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Provider staff stop and resume selling a product from its swipe menu; the "stopped" badge follows. */
class ProductSellingTest : AppTest() {

    /**
     * Forces a layout pass so the children exist, then searches only the attached child views, not
     * adapter positions. It throws NoSuchElementException if no row shows the title.
     */
    private fun RecyclerView.row(title: String): View {
        layOut()
        return (0 until childCount).map { getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.product_title)?.text?.toString() == title }
    }

    private fun openList(): RecyclerView {
        answer("GET /provider/7/product-categories", ProductListTest.SECTIONS)
        answer("GET /provider/7/products", ProductListTest.products(ProductListTest.product("p1", "Rye bread", 100, "sec1")))
        val activity = startMain()
        open(ProductsScreen(ProductListTest.community(admin = true)))
        val list = activity.shown<ProductListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        // Three data entries are expected although only one product is stubbed, so the adapter's
        // data holds more than product rows. If that count changes, this wait no longer passes.
        waitFor { (list.adapter as? ProductListAdapter)?.data?.size == 3 }
        return list
    }

    @Test
    fun stopAndResumeSellingAProduct() {
        signIn()
        answer("POST /product/p1/stop-selling", """{"status":200,"result":true}""")
        answer("POST /product/p1/selling", """{"status":200,"result":true}""")
        val list = openList()
        assertEquals(View.GONE, list.row("Rye bread").findViewById<View>(R.id.stop_list_badge).visibility)

        // Each step looks the row up again through row, because the list may rebind or recycle
        // views after the data changes, and a view held from an earlier step could be stale.
        list.row("Rye bread").findViewById<View>(R.id.stop_selling_btn).performClick()
        waitFor { list.row("Rye bread").findViewById<View>(R.id.stop_list_badge).visibility == View.VISIBLE }
        assertEquals(1, requestsTo("POST /product/p1/stop-selling").size)

        // After the stop, this button of the same row brings up the resume control. idle lets that
        // UI change settle before the resume button is read.
        list.row("Rye bread").findViewById<View>(R.id.product_add_btn).performClick(); idle()
        val resume = list.row("Rye bread").findViewById<View>(R.id.for_selling_btn)
        assertEquals(View.VISIBLE, resume.visibility)
        resume.performClick()
        waitFor { list.row("Rye bread").findViewById<View>(R.id.stop_list_badge).visibility == View.GONE }
        assertEquals(1, requestsTo("POST /product/p1/selling").size)
    }

    @Test
    fun aRefusedStopKeepsTheProductOnSaleAndSaysWhy() {
        signIn()
        // The status is given both in the JSON body and as the HTTP code 403, so the failure shows
        // up on both levels.
        answer("POST /product/p1/stop-selling", """{"status":403,"message":"Forbidden"}""", 403)
        val list = openList()
        list.row("Rye bread").findViewById<View>(R.id.stop_selling_btn).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        // The refused stop must leave the row as it was before the click.
        assertEquals(View.GONE, list.row("Rye bread").findViewById<View>(R.id.stop_list_badge).visibility)
    }
}
