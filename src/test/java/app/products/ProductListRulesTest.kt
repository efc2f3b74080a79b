/*
 * Checks pricing rules on a provider's product list, reusing the JSON builders and community from
 * ProductListTest. Each test serves one section and the given products, opens ProductsScreen and
 * waits for the adapter to hold one header plus the products. Rows are then tapped by title. The
 * assertions read the rows' price and count views, the payment button on the activity, the basket
 * registry and the product detail screen for accessories.
 */
package app.products

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.basket.orderdetails.OrderDetailsFragment
import app.navigation.screens.ProductsScreen
import app.product.ProductAccessoryAdapter
import app.product.ProductDetailFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.layOut
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.rowTexts
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules: promo items lift the minimum sum, weighted goods count by their step, accessories add to the price. */
class ProductListRulesTest : AppTest() {

    private fun openList(vararg products: String): Pair<android.app.Activity, RecyclerView> {
        answer("GET /provider/7/product-categories", """{"status":200,"result":{"items":[{"id":"sec1","title":"Bread"}]}}""")
        answer("GET /provider/7/products", ProductListTest.products(*products))
        val activity = startMain()
        open(ProductsScreen(ProductListTest.community()))
        val list = activity.shown<ProductListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        // One section header plus one row per product; for example, a single product gives 2.
        waitFor { (list.adapter as? ProductListAdapter)?.data?.size == products.size + 1 }
        return activity to list
    }

    /**
     * Lays the list out so its children exist, finds the row whose title matches, taps the child
     * view and lets the main looper run.
     */
    private fun RecyclerView.tap(title: String, id: Int) {
        layOut()
        (0 until childCount).map { getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.product_title)?.text?.toString() == title }
            .findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun aPromoItemLetsASmallOrderThrough() {
        val (activity, list) = openList(ProductListTest.product("p1", "Rye bread", 100, "sec1", ",\"price_promo\":80"))
        // A promo row shows the regular and the promo price side by side.
        assertEquals(listOf("100 rub  80 rub"), list.rowTexts(R.id.product_price))
        list.tap("Rye bread", R.id.product_add_btn)
        list.tap("Rye bread", R.id.product_add_btn)
        val order = activity.findViewById<TextView>(R.id.paymentButton)
        // Two taps give 180 rub, below the community's 300 price_min, yet checkout opens without
        // the minimum-sum warning.
        assertEquals("Go to payment, 180 rub", order.text.toString())
        order.performClick()
        activity.shown<OrderDetailsFragment>()
    }

    @Test
    fun weightedGoodsGrowByTheirStep() {
        val (activity, list) = openList(ProductListTest.product("p4", "Cheese", 300, "sec1",
            ",\"weighted\":true,\"unit\":{\"short_title\":\"kg\"},\"unit_quantity_discreteness\":0.5".replace(",\"weighted\":false", "")))
        // the first step is one step of the weight picker's grid (0, 0.5, 1, ...)
        list.tap("Cheese", R.id.product_add_btn)
        // With unit_quantity_discreteness 0.5, each tap adds 0.5: one tap gives 0.5 kg, three taps
        // 1.5 kg, and one remove takes it back to 1 kg.
        assertEquals(listOf("0.5kg"), list.rowTexts(R.id.product_count_badge))
        list.tap("Cheese", R.id.product_add_btn)
        list.tap("Cheese", R.id.product_add_btn)
        assertEquals(listOf("1.5kg"), list.rowTexts(R.id.product_count_badge))
        list.tap("Cheese", R.id.product_remove_btn)
        assertEquals(listOf("1kg"), list.rowTexts(R.id.product_count_badge))
        // However many steps were taken, the basket holds a single entry for the product.
        assertEquals(1, BasketRegistry.getBasket((list.adapter as ProductListAdapter).basketKey).size())
    }

    @Test
    fun aChosenAccessoryIsAddedToThePrice() {
        answer("GET /product/p3", """{"status":200,"result":{"id":"p3","parts":[
            {"id":"a1","title":"Extra cheese","price":50,"currency_short":"rub"},{"id":"a2","title":"Olives","price":30,"currency_short":"rub"}]}}""")
        val (activity, list) = openList(ProductListTest.product("p3", "Pizza", 400, "sec1", ",\"partsCount\":2"))
        list.tap("Pizza", R.id.product_add_btn)
        val detail = activity.shownInside<ProductDetailFragment>()
        val accessories = detail.requireView().findViewById<RecyclerView>(R.id.accessories_recycler)
        waitFor { (accessories.adapter as? ProductAccessoryAdapter)?.data?.size == 2 }
        assertEquals(listOf("Extra cheese", "Olives"), accessories.rowTexts(R.id.acc_title))
        // Accessories are loaded with expand=unit,parts, and the detail opens inside the list
        // screen instead of the item being added at once.
        assertEquals("unit,parts", requestsTo("GET /product/p3").single().requestUrl!!.queryParameter("expand"))

        // Selects Extra cheese through the click handler directly: 400 + 50 = 450 rub, shown both
        // in the detail total and on the payment button.
        detail.onItemClick(accessories.adapter as ProductAccessoryAdapter, null, 0)
        idle()
        assertEquals("450 rub", detail.requireView().findViewById<TextView>(R.id.total_price).text.toString())
        assertEquals("Go to payment, 450 rub", activity.findViewById<TextView>(R.id.paymentButton).text.toString())
    }
}
