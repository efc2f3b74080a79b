/*
 * Callbacks through which the basket presenter shows progress, errors and a saved or confirmed
 * basket.
 */
package app.basket

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface BasketView : MvpView {
    fun showLoading()

    fun hideLoading()

    fun showError(errorCode: ErrorResponse.Code)

    fun onBasketSaved()

    fun onBasketConfirmed()
}
