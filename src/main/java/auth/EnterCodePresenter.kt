/*
 * Drives the screen where the user enters an SMS code. It sends the code to the registration API,
 * saves the returned tokens and user, and then opens profile editing for new users or the main
 * screen for everyone else. It can also ask for the code again and show a countdown before another
 * resend. Each coroutine runs on the main dispatcher combined with job, does its network call on
 * IO, and reports back to the view.
 */
package auth

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.chatapi.IChatsApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.registration.AuthResponse
import com.dorsatix.android.data.crabapi.registration.IRegApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.PhoneNumber
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import app.navigation.screens.ScreenWithoutId
import app.editprofile.EditProfileScreen
import tracking.AnalyticsTracker
import org.kodein.di.generic.instance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnterCodePresenter : AnalyticsFragment<EnterCodeView>() {
    /**
     * The four services are resolved lazily from the app-wide Kodein container the first time each
     * is used.
     */
    private val api: IRegApi by App.kodeinInstance.instance()
    private val prefSource: IPrefs by App.kodeinInstance.instance()
    private val profileApi: IProfileApi by App.kodeinInstance.instance()
    private val chatsApi: IChatsApi by App.kodeinInstance.instance()

    /**
     * Holds the running countdown so startResendTimer can refuse to start a second one while it is
     * active.
     */
    private var resendJob: Job? = null
    /**
     * Must be assigned before auth or resendCode runs, because both read it and reading an unset
     * lateinit throws.
     */
    lateinit var mPhoneNumber: PhoneNumber

    fun auth(code: String) = GlobalScope.launch(Dispatchers.Main + job) {
        view.showProgress()

        val response = withContext(Dispatchers.IO) {
            api.auth(mPhoneNumber, code)
        }

        // Progress is hidden before the result is checked, so it clears on success, on error, and
        // for any other response type.
        view.hideProgress()

        // A response that is neither AuthResponse nor ErrorResponse is ignored, and the user stays
        // on the screen.
        when (response) {
            is AuthResponse -> {
                AnalyticsTracker.sendAuthEvent()
                Crabalytics.logEvent(Crabalytics.Event.auth)


                // The chat credentials, access token and user are saved before push registration
                // and navigation run.
                prefSource.CHAT_TOKEN = response.result.chatToken
                prefSource.CHAT_USER_ID = response.result.chatUID

                prefSource.ACCESS_TOKEN = response.result.token
                prefSource.saveUser(response.result.user)
                prefSource.USER_ID = response.result.user.id

                // Push registration only runs when a token is already stored; the two calls go out
                // in parallel on IO and their results are not awaited before navigation, which
                // closes this screen: they run on after it.
                prefSource.FIREBASE_TOKEN?.let { token ->
                    GlobalScope.launch(Dispatchers.IO) {
                        profileApi.sendPushToken(token)
                    }
                    GlobalScope.launch(Dispatchers.IO) {
                        chatsApi.registerPushToken()
                    }
                }

                EventBus.notifyAllActions()
                if (response.result.isNew)
                    // The second flag is true only when savedArguments exists and holds true under
                    // that key, so a null bundle gives false.
                    analyticsRouter.newChain(ScreenWithoutId(), EditProfileScreen(true, savedArguments?.getBoolean("RETURN_TO_MAIN_SCREEN_EXTRA") == true))
                else
                    view.openMainScreen()
            }
            is ErrorResponse -> {
                view.showError(response.error)
            }
        }
    }

    fun resendCode() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showResendProgress()

        val response = withContext(Dispatchers.IO) {
            // A successful resend does not restart the countdown here; only startResendTimer
            // starts it.
            api.sendCode(AuthType.SMS, mPhoneNumber)
        }

        view.hideResendProgress()

        when (response) {
            is OkResponse -> {
                view.onCodeResent()
            }
            is ErrorResponse -> {
                view.showResendError(response.error)
            }
        }
    }

    fun startResendTimer(seconds: Int = 60) {
        // Calling again while a countdown is running keeps the current countdown and ignores the
        // new seconds value.
        if (resendJob?.isActive == true)
            return

        resendJob = GlobalScope.launch(Dispatchers.Main + job) {
            // The range includes 0, so seconds = 3 shows 3, 2, 1 and 0, each followed by a
            // one-second delay, about four seconds in all.
            for (i in seconds downTo 0) {
                view.showResendTimer(i)
                delay(1000)
            }
        }
    }
}
