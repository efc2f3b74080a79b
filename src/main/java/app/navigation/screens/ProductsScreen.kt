/*
 * Flow step that opens the product list for a community. It first settles which basket the list
 * works on, then writes the basket key, scroll target and new-order flag into the inherited
 * flowBundle and builds ProductListFragment from it. keepHistory and depth go unchanged to
 * BundledFlowStep.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.navigation.BundledFlowStep
import app.products.Basket
import app.products.BasketRegistry
import app.products.ProductListFragment
import app.util2.withArguments
import com.dorsatix.android.data.model.place.Community

class ProductsScreen(
    private val community: Community?,
    private val scrollToProductId: String? = null,
    private val newOrderScreen: Boolean = true,
    keepHistory: Boolean = false,
    depth: Int = 0,
    basketKey: String? = null
) : BundledFlowStep(keepHistory, depth) {

    /**
     * Set from the constructor in init. A null value with a non-null community means
     * createFragment registers a new basket.
     */
    private val basketKey: String?

    init {
        this.basketKey = basketKey
    }

    override val screenName: String?
        get() = "products"

    override fun createFragment(): Fragment {
        // Without a given basket key, a new basket is registered for the community's provider
        val key = if (community != null && this.basketKey == null) {
            // Before wrapping the provider in a Basket, this sets the provider's community to this
            // one. It throws if the community has no provider.
            val basket = Basket(community.provider!!.also { it.community = community })
            BasketRegistry.register(basket, BasketRegistry.BasketSource.PRODUCT_LIST)
            // The key handed to the fragment is the new basket's hashCode as text.
            basket.hashCode().toString()
        } else basketKey!!
        // The extras go into the inherited flowBundle, and that same bundle is then passed to the
        // fragment by withArguments.
        flowBundle.apply {
            putString("SCROLL_TO_PRODUCT_ID_EXTRA", scrollToProductId)
            putString("BASKET_KEY_EXTRA", key)
            putBoolean("NEW_ORDER_SCREEN", newOrderScreen)
        }
        return ProductListFragment().withArguments(flowBundle)
    }

}
