/*
 * Defines the callbacks the enter-code presenter calls: progress and errors for code checks and
 * resends, the resend countdown, and opening the main screen.
 */
package auth

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface EnterCodeView : MvpView {
    fun showProgress()

    fun hideProgress()

    fun showError(code: ErrorResponse.Code)

    fun showResendProgress()

    fun hideResendProgress()

    fun showResendError(code: ErrorResponse.Code)

    fun onCodeResent()

    fun openMainScreen()

    fun showResendTimer(time: Int)
}
