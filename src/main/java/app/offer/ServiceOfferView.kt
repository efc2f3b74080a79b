/*
 * Screen contract for the contract-offer presenter: progress toggling, error codes and the titled
 * HTML contract.
 */
package app.offer

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface ServiceOfferView : MvpView {

    fun showProgress()

    fun hideProgress()

    fun showError(error: ErrorResponse.Code)

    fun showContract(title: String, content: String)
}
