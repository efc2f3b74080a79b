/*
 * Covers a provider's product list: ProductListFragment loads sections and products and shows each
 * section header above its products. Taps on + and - change the basket counts shown on rows and on
 * the payment button. Pressing the button below the provider's price_min opens a warning dialog;
 * at or above it, OrderDetailsFragment opens with the basket key in its arguments. The companion
 * holds the JSON builders that ProductListRulesTest reuses.
 */
package app.products

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.basket.orderdetails.OrderDetailsFragment
import app.navigation.screens.ProductsScreen
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layOut
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.rowTexts
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** A provider's products by section; +/- fills the basket; "Order" checks the minimum sum, then opens checkout. */
class ProductListTest : AppTest() {

    companion object {
        /**
         * Provider 7 with price_min 300 and currency rub; both test classes load products for this
         * provider id.
         */
        fun community(admin: Boolean = false) = Gson().fromJson("""{"id":"c1","title":"Bakery","is_admin":$admin,
            "provider":{"id":"7","title":"Bakery","price_min":300,"service_basket_id":"b1",
            "currency":{"short_title":"rub","code":"RUB"}}}""", Community::class.java)
        const val SECTIONS = """{"status":200,"result":{"items":[{"id":"sec1","title":"Bread"},{"id":"sec2","title":"Cakes"}]}}"""
        /**
         * Builds a fixed-price, non-weighted, available product; extra is appended verbatim inside
         * the object, so it must begin with a comma.
         */
        fun product(id: String, title: String, price: Int, section: String, extra: String = "") =
            """{"id":"$id","title":"$title","price":$price,"currency_short":"rub","price_fixed":true,"category_id":"$section","weighted":false,"stopped":false$extra}"""
        fun products(vararg items: String) = """{"status":200,"result":{"items":[${items.joinToString(",")}]}}"""
    }

    /** Taps the child view [id] of the row showing [title]. */
    fun RecyclerView.tap(title: String, id: Int) {
        // Lays the list out first, since rows are only children once laid out.
        layOut()
        val row = (0 until childCount).map { getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.product_title)?.text?.toString() == title }
        row.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun productsFillTheBasketAndTheOrderChecksTheMinimumSum() {
        answer("GET /provider/7/product-categories", SECTIONS)
        answer("GET /provider/7/products", products(product("p1", "Rye bread", 100, "sec1"), product("p2", "Cheesecake", 250, "sec2")))
        val activity = startMain()
        open(ProductsScreen(community()))
        val root = activity.shown<ProductListFragment>().requireView()
        val list = root.findViewById<RecyclerView>(R.id.recycler)
        // Two section headers plus two products make four adapter items.
        waitFor { (list.adapter as? ProductListAdapter)?.data?.size == 4 }
        assertEquals(listOf("Bread", "Cakes"), list.rowTexts(R.id.title))
        assertEquals(listOf("Rye bread", "Cheesecake"), list.rowTexts(R.id.product_title))
        assertEquals(listOf("100 rub", "250 rub"), list.rowTexts(R.id.product_price))
        // Sections are requested with per-page set to 1000, and products with expand set to
        // fields, unit and partsCount.
        assertEquals("1000", requestsTo("GET /provider/7/product-categories").single().requestUrl!!.queryParameter("per-page"))
        assertEquals("fields,unit,partsCount", requestsTo("GET /provider/7/products").single().requestUrl!!.queryParameter("expand"))

        list.tap("Rye bread", R.id.product_add_btn)
        list.tap("Rye bread", R.id.product_add_btn)
        assertEquals("2", list.rowTexts(R.id.product_count_badge)[0])
        val order = root.findViewById<TextView>(R.id.paymentButton)
        assertEquals(View.VISIBLE, order.visibility)
        // Two rye breads at 100 give 200 rub.
        assertEquals("Go to payment, 200 rub", order.text.toString())

        order.performClick(); idle()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        // 200 is below price_min 300, so checkout is refused with a dialog showing the minimum as
        // a decimal.
        assertEquals("The minimum order is 300.0 rub", warning.findViewById<TextView>(android.R.id.message)!!.text.toString())
        warning.dismiss()

        list.tap("Cheesecake", R.id.product_add_btn)
        list.tap("Rye bread", R.id.product_remove_btn)
        // Adding a cheesecake (250) and removing one bread leaves 100 + 250 = 350, which passes
        // the minimum.
        assertEquals("Go to payment, 350 rub", order.text.toString())
        order.performClick()
        val form = activity.shown<OrderDetailsFragment>()
        // The basket holds two entries, one per distinct product.
        assertEquals(2, BasketRegistry.getBasket(form.requireArguments().getString("BASKET_KEY_EXTRA")!!).size())
    }

    @Test
    fun aSectionWhoseGrandparentIsNotListedIsShown() {
        // sec2 names a parent sec0 that is not in the reply; its child sec3 must still show, with
        // the header joining the titles as Rolls / Buns.
        answer("GET /provider/7/product-categories", """{"status":200,"result":{"items":[{"id":"sec2","title":"Rolls","parent_id":"sec0"},{"id":"sec3","title":"Buns","parent_id":"sec2"}]}}""")
        answer("GET /provider/7/products", products(product("p1", "Rye bread", 100, "sec3")))
        val activity = startMain()
        open(ProductsScreen(community()))
        val list = activity.shown<ProductListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (list.adapter as? ProductListAdapter)?.data?.isNotEmpty() == true }
        assertEquals(listOf("Rye bread"), list.rowTexts(R.id.product_title))
        assertTrue(list.rowTexts(R.id.title).contains("Rolls / Buns"))
    }
}
