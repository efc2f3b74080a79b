/*
 * Route to the product detail screen, passing the product both as its id and as a full Gson JSON
 * copy, together with the basket key and whether it was opened from the basket.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.product.ProductDetailFragment
import app.util2.withArguments
import com.dorsatix.android.data.crabapi.products.Product
import com.google.gson.Gson
import app.navigation.BaseRoute

class ProductAccessoriesScreen(
    private val product: Product,
    private val fromBasket: Boolean,
    private val basketKey: String
) : BaseRoute() {

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        return ProductDetailFragment().withArguments(
            Bundle().apply {
                // The id is stored separately from the JSON model under PRODUCT_ID_EXTRA.
                putString("PRODUCT_ID_EXTRA", product.id)
                putString("JSON_MODEL_EXTRA", Gson().toJson(product))
                putString("BASKET_KEY_EXTRA", basketKey)
                putBoolean("FROM_BASKET_EXTRA", fromBasket)
            }
        )
    }

    companion object {
        private const val screenTag = "product_accessories"
    }
}
