/*
 * Sends the entered phone number to the registration API and routes the result. On success it
 * opens the code approval screen; on an error it shows the error code on the view. The auth type
 * comes from the saved arguments, and the view must be attached before sendPhone runs.
 */
package auth

import approvecode.ApproveCodeScreen
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.registration.IRegApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.model.PhoneNumber
import com.dorsatix.android.layers.AnalyticsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class EnterPhonePresenter : AnalyticsFragment<RegistrationView>() {

    private val api: IRegApi by App.kodein.instance()

    /**
     * Runs on the main dispatcher under job; only api.sendCode moves to IO, and progress is hidden
     * before either outcome is handled.
     */
    fun sendPhone(num: String) = GlobalScope.launch(Dispatchers.Main + job) {
        val authType = AuthType.valueOf(savedArguments!!.getString("AUTH_TYPE_EXTRA")!!)
        val phoneNumber = PhoneNumber(num)
        view.showProgress()
        val response = withContext(Dispatchers.IO) {
            api.sendCode(authType, phoneNumber)
        }
        view.hideProgress()
        when (response) {
            is OkResponse -> {
                analyticsRouter.navigateTo(
                    ApproveCodeScreen(
                        num,
                        savedArguments?.getBoolean("RETURN_TO_MAIN_SCREEN_EXTRA") == true,
                        authType
                    )
                )
            }
            is ErrorResponse -> {
                view.showError(response.error)
            }
        }
    }
}
