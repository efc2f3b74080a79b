/*
 * Screen callbacks a presenter uses to toggle loading and show an error code.
 */
package auth

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface RegistrationView : MvpView {
    fun showError(error: ErrorResponse.Code)
    fun hideProgress()
    fun showProgress()
}
