/*
 * Loads a product's accessories for the detail screen. When the product has none, loadData shows
 * an empty list at once. Otherwise it shows a loading state and fetches accessories by the
 * PRODUCT_ID_EXTRA argument on the IO dispatcher. Back on Main, it shows them under the
 * select-supplement title or reports the error code. onAction asks the view to retry.
 */
package app.product

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.products.IProductsApi
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.products.ProductAccessoriesResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ProductDetailPresenter : AnalyticsFragment<ProductDetailView>() {
    private val productsApi: IProductsApi by App.appContext.instance()

    override val eventTypes: List<EventBus.EventAction> = listOf(
        EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED
    )

    fun loadData(product: Product) = GlobalScope.launch(Dispatchers.Main + job) {
        // No request is made for a product without accessories, and the view gets an empty title
        // and an empty list.
        if (!product.hasAccessories) {
            view.showAccessories("", listOf())
            return@launch
        }
        view.showAccessoriesLoading()
        // The id comes from the arguments, not from product, and a missing argument throws.
        val productId = savedArguments!!.getString("PRODUCT_ID_EXTRA")!!
        val response = withContext(Dispatchers.IO) {
            productsApi.loadProductAccessories(productId)
        }
        view.hideAccessoriesLoading()
        when (response) {
            is ProductAccessoriesResponse -> {
                view.showAccessories(App.mContext.getString(R.string.select_supplement), response.result.productAccessories)
            }
            is ErrorResponse -> {
                view.showError(response.error)
            }
            else -> {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    override fun onAction() {
        view.onRetry()
    }
}
