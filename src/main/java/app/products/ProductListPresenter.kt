/*
 * Loads a basket provider's product sections and then its products on the IO dispatcher, and hands
 * each stage to the view state on the main thread. It also starts or stops selling single
 * products, with per-product progress and result callbacks. syncArguments must run before
 * basketKey is read, since the property is lateinit and reading it unset throws. Each coroutine
 * launches on GlobalScope with the inherited job in its context, so cancelling that job cancels
 * them. A basket-products update event makes onAction ask the view to retry.
 */
package app.products

import androidx.fragment.app.Fragment
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.products.IProductsApi
import com.dorsatix.android.data.crabapi.products.ProductSection
import com.dorsatix.android.data.crabapi.products.ProductSectionsResponse
import com.dorsatix.android.data.crabapi.products.ProductsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

/**
 * Presenter for loading products from [IProductsApi] and displaying them
 *
 */
class ProductListPresenter : AnalyticsFragment<ProductListView>(), BasketKeyProvider {

    /**
     * Resolved from the App Kodein container through property delegation instead of being passed
     * in.
     */
    private val productsApi: IProductsApi by App.kodein.instance()

    /**
     * eventTypes exposes only this action, and onAction responds to it by calling retry on the
     * view.
     */
    private val updateEvents: List<EventBus.EventAction> =
        listOf(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)

    override val eventTypes: List<EventBus.EventAction>
        get() = updateEvents

    override fun onAction() {
        viewState.retry()
    }

    override lateinit var basketKey: String

    override fun syncArguments(fragment: Fragment) {
        super.syncArguments(fragment)
        // Both savedArguments and its BASKET_KEY_EXTRA string must be present; if either is null,
        // this line throws a NullPointerException.
        this.basketKey = savedArguments!!.getString("BASKET_KEY_EXTRA")!!
    }

    /**
     * Loading is hidden on every path: on failure in the else branch below, and on success inside
     * loadProductsSuspend once the second request returns.
     */
    fun loadData() = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.showLoading()
        when (val response = withContext(Dispatchers.IO) {
            productsApi.loadSections(getBasket().provider.id)
        }) {
            is ProductSectionsResponse -> {
                viewState.showSections(response.result.items)
                // Products load only after sections succeed; the parameter named basketKey
                // receives the provider id here, not the basketKey property, and the sections
                // stay on screen even if this second request fails.
                loadProductsSuspend(getBasket().provider.id, response.result.items)
            }
            else -> {
                // A response that is neither a ProductSectionsResponse nor an ErrorResponse is
                // reported as UNKNOWN_ERROR.
                val errorCode = (response as? ErrorResponse)?.error
                    ?: ErrorResponse.Code.UNKNOWN_ERROR
                // hideLoading runs before showError, so the error never shows beside the spinner.
                viewState.hideLoading()
                viewState.showError(errorCode)
            }
        }

    }

    fun startSellingProduct(productId: String) = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.showSellingProgress(productId)
        // Only an ErrorResponse counts as failure; a response of any other type is reported as
        // success.
        when (val response = withContext(Dispatchers.IO) { productsApi.startSelling(productId) }) {
            is ErrorResponse -> viewState.showStartSellingError(
                productId,
                response.error
            )
            else -> viewState.showStartSellingSuccess(productId)
        }
    }

    fun stopSellingProduct(productId: String) = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.showSellingProgress(productId)
        // Same outcome rule as startSellingProduct: anything other than an ErrorResponse is
        // success.
        when (val response = withContext(Dispatchers.IO) { productsApi.stopSelling(productId) }) {
            is ErrorResponse -> viewState.showStopSellingError(
                productId,
                response.error
            )
            else -> viewState.showStopSellingSuccess(productId)
        }
    }

    private suspend fun loadProductsSuspend(
        basketKey: String,
        sections: List<ProductSection>
    ) {
        // The spinner from loadData stays up until this request returns, covering both requests.
        val response = withContext(Dispatchers.IO) { productsApi.loadProducts(basketKey) }
        viewState.hideLoading()
        // There are three outcomes: products together with the sections already shown, the
        // server's error code, or UNKNOWN_ERROR for any other response type.
        when (response) {
            is ProductsResponse -> {
                viewState.showProducts(response.result.items, sections)
            }
            is ErrorResponse -> viewState.showError(response.error)
            else -> viewState.showError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // When opened with NEW_ORDER_SCREEN set, destroying the presenter clears the basket;
        // a missing savedArguments throws.
        val clearDraft = savedArguments!!.getBoolean("NEW_ORDER_SCREEN")
        // The basket is cleared after super.onDestroy has already run.
        if (clearDraft) {
            getBasket().clear()
        }
    }
}
