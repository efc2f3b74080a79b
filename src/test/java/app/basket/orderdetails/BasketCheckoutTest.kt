/*
 * Runs a full basket checkout against stubbed server answers and provides the fixtures the other
 * basket tests reuse: the basket service description and a filled basket. The form is opened by
 * the basket's key, filled in and submitted. The test then checks the summary shown on the form
 * and the JSON body that was posted.
 */
package app.basket.orderdetails

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.checkout.ServiceOrderTest
import app.orders.BasketFormScreen
import app.payment.OrderPayFragment
import app.products.Basket
import app.products.BasketRegistry
import app.products.ProductListTest
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.medsestry.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

/** The basket checkout form: the basket service's fields, the basket summary, the order sent with the basket. */
class BasketCheckoutTest : AppTest() {

    companion object {
        /**
         * Three fields in sort order: the required basket field, an optional address marked with a
         * delivery context, and a required string comment.
         */
        const val BASKET_SERVICE = """{"status":200,"result":{"id":"b1","title":"Basket","is_group":false,
            "fields":[{"id":"basket","type":"BASKET","title":"Basket","sort":0,"required":true},
                      {"id":"addr","type":"ADDRESS","title":"Address","sort":1,"required":false,"context":{"delivery":true}},
                      {"id":"comment","type":"STRING","title":"Comment","sort":2,"required":true}]}}"""

        /** A basket of the bakery, filled the way the product list fills it. */
        fun basket(withDelivery: Boolean = true, withPreorder: Boolean = true): Basket {
            // with_delivery and with_preorder come from the arguments, so tests can build baskets
            // that allow or forbid delivery.
            val provider = Gson().fromJson("""{"id":"7","title":"Bakery","price_min":300,"service_basket_id":"b1",
                "with_delivery":$withDelivery,"with_preorder":$withPreorder,"currency":{"short_title":"rub","code":"RUB"}}""", Provider::class.java)
            provider.community = ProductListTest.community()
            val basket = Basket(provider)
            BasketRegistry.register(basket, BasketRegistry.BasketSource.PRODUCT_LIST)
            fun product(json: String) = Gson().fromJson(json, Product::class.java)
            basket.add(product(ProductListTest.product("p1", "Rye bread", 100, "sec1")))
            // p1 is added twice, which gives three units: 100 + 100 + 250 = 450 rub.
            basket.add(product(ProductListTest.product("p1", "Rye bread", 100, "sec1")))
            basket.add(product(ProductListTest.product("p2", "Cheesecake", 250, "sec2")))
            return basket
        }
    }

    @Test
    fun theBasketIsOrderedWithTheFilledFields() {
        signIn()
        answer("GET /service/b1", BASKET_SERVICE)
        answer("POST /service/b1/order", ServiceOrderTest.order("""{"code":"pay","label":"Pay"}"""))
        val activity = startMain()
        val basket = basket()
        open(BasketFormScreen(basket.getKey()))
        val root = activity.shown<OrderDetailsFragment>().requireView()
        waitFor { root.findViewWithTag<View>("comment") != null }
        // Three units and 450 rub appear both in the summary and as the basket field's text.
        assertEquals("3 items", root.findViewById<TextView>(R.id.positions).text.toString())
        assertEquals("450 rub", root.findViewById<TextView>(R.id.total).text.toString())
        assertEquals("450 rub", root.findViewWithTag<AppCompatEditText>("basket").text.toString())

        root.findViewWithTag<AppCompatEditText>("comment").setText("ring twice")
        root.findViewById<View>(R.id.submitBtn).performClick()
        // The order answer carries a pay action, so submitting goes on to OrderPayFragment.
        activity.shown<OrderPayFragment>()
        val body = JsonParser.parseString(requestsTo("POST /service/b1/order").single().body.readUtf8()).asJsonObject
        // delivery is 1 because this basket's provider allows delivery.
        assertEquals(1, body["delivery"].asInt)
        assertEquals("ring twice", body["comment"].asString)
        // The basket is sent as one line per unit in the order the units were added, so p1 appears
        // twice.
        val lines = body["basket"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("p1", "p1", "p2"), lines.map { it["id"].asString })
        assertEquals(listOf(100.0, 100.0, 250.0), lines.map { it["price"].asDouble })
    }
}
