/*
 * Defines the MvpView contract that ProductListPresenter drives. The list flow runs from loading
 * to sections, then products or an error. Selling flows show per-product progress, then success or
 * an error code for that same product id.
 */
package app.products

import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.products.ProductSection
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

/**
 * Display and action methods for showing loaded products and sections.
 *
 */
interface ProductListView : MvpView {
    fun showProducts(products: List<@JvmWildcard Product>, sections: List<ProductSection>)
    fun showSections(sections: List<ProductSection>)
    fun showSellingProgress(productId: String)
    fun showStartSellingSuccess(productId: String)
    fun showStopSellingSuccess(productId: String)
    fun showStartSellingError(productId: String, code: ErrorResponse.Code)
    fun showStopSellingError(productId: String, code: ErrorResponse.Code)
    fun showLoading()
    fun hideLoading()
    fun showError(code: ErrorResponse.Code)
    fun retry()
}
