/*
 * Callbacks the product detail presenter drives: an accessory list with its title, a loading
 * indicator for it, errors, and a retry request.
 */
package app.product

import com.dorsatix.android.data.crabapi.products.ProductAccessory
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface ProductDetailView : MvpView {
    fun showAccessories(title: String, accessories: List<ProductAccessory>)

    fun showAccessoriesLoading()

    fun hideAccessoriesLoading()

    fun onRetry()

    fun showError(errorCode: ErrorResponse.Code)
}
