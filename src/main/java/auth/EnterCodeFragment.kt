/*
 * Screen where the user enters a sign-in code. onCreateView attaches the presenter and reads the
 * delivery type before onViewCreated uses it to set the texts. A completed pin goes to the
 * presenter's auth. The presenter reports back through the EnterCodeView callbacks: progress,
 * resend timer ticks, errors and success. On first creation the phone number from the arguments is
 * stored in the presenter and the resend timer starts. After a restore, the number is read back
 * from the presenter.
 */
package auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.router.AnalyticsRouter
import app.navigation.screens.ScreenWithoutId
import app.util2.showToast
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.PhoneNumber
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_enter_code.*

class EnterCodeFragment : AbsLoadingAndErrorFragment(), EnterCodeView, View.OnClickListener {

    // Must be assigned before onCreateView, which attaches this fragment to it.
    lateinit var mPresenter: EnterCodePresenter

    lateinit var mPhoneNumber: PhoneNumber

    // Starts from "AUTH_TYPE_EXTRA" and can change from CALL to SMS when the user asks for a new
    // code.
    private lateinit var authType: AuthType


    override fun onClick(view: View) {
        if (view.id == R.id.reauth_button) {
            // asking again after a call switches to SMS
            if (authType == AuthType.CALL) {
                authType = AuthType.SMS
                updateAuthTexts()
            }
            mPresenter.resendCode()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter.attach(this)
        // Throws if the extra is absent, and valueOf throws for any name other than CALL or SMS.
        val authTypeString = mPresenter.savedArguments!!.getString("AUTH_TYPE_EXTRA")!!
        authType = AuthType.valueOf(authTypeString)

        return inflater.inflate(R.layout.fragment_enter_code, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null means a fresh start, not a restore, so only then does the resend countdown begin.
        if (savedInstanceState == null) {
            mPhoneNumber = PhoneNumber(mPresenter.savedArguments!!.getString("PHONE_NUMBER_EXTRA")!!)
            mPresenter.mPhoneNumber = mPhoneNumber
            mPresenter.startResendTimer()
        } else {
            mPhoneNumber = mPresenter.mPhoneNumber
        }
        reauth_button.setOnClickListener(this)
        updateAuthTexts()
        smsEditText.focus()
        // Any completed pin triggers an auth attempt, with no separate submit button.
        smsEditText.setOnPinEnteredListener { text: CharSequence -> onPinEntered(text) }
    }

    private fun updateAuthTexts() {
        code_dest_hint_text.text = when (authType) {
            AuthType.CALL -> getString(R.string.code_call_sent_to_num)
            AuthType.SMS -> getString(R.string.code_sent_to_num, mPhoneNumber.formattedNumber)
        }
        reauth_button.text = when (authType) {
            AuthType.CALL -> getString(R.string.reg_request_authtype_sms)
            AuthType.SMS -> getString(R.string.reg_request_new_code)
        }
    }

    private fun onPinEntered(text: CharSequence) {
        // Reads the field's current text rather than the callback argument.
        mPresenter.auth(smsEditText.text.toString())
    }

    // Each tick rewrites the hint with the remaining seconds, for example 30 then 29. At 0 the
    // hint is hidden and the resend button takes its place.
    override fun showResendTimer(seconds: Int) {
        var text = getString(R.string.request_sms_code_again_hint)
        text = String.format(text, seconds)
        request_again_text.text = text
        if (seconds == 0) {
            request_again_text.visibility = View.GONE
            reauth_button.visibility = View.VISIBLE
        }
    }

    override fun showProgress() {
        smsEditText.isEnabled = false
        progress.visibility = View.VISIBLE
        reauth_button.isEnabled = false
    }

    override fun hideProgress() {
        // Returns early when the layout's views are no longer available, such as after the view is
        // destroyed.
        if (smsEditText == null) {
            return
        }
        // Clears the entered code so a failed attempt starts from an empty field.
        smsEditText.text?.clear()
        smsEditText.isEnabled = true
        progress.visibility = View.INVISIBLE
        reauth_button.isEnabled = true
    }

    override fun showResendProgress() {
        resend_progress.visibility = View.VISIBLE
        // The button is hidden while a resend is in flight, so it cannot be pressed twice.
        reauth_button.visibility = View.INVISIBLE

    }

    override fun hideResendProgress() {
        resend_progress.visibility = View.INVISIBLE
        // The hint comes back so the restarted countdown from onCodeResent has somewhere to show.
        request_again_text.visibility = View.VISIBLE
        smsEditText.focus()
    }

    override fun showError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun showResendError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun onCodeResent() {
        mPresenter.startResendTimer()
    }

    override fun openMainScreen() {
        // A missing argument or flag counts as false, so the auth anchor is cleared instead.
        if (mPresenter.savedArguments?.getBoolean("RETURN_TO_MAIN_SCREEN_EXTRA") == true) {
            getRouter().navigateTo(ScreenWithoutId())
        } else {
            getRouter().clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_AUTH_ANCHOR)
        }
    }
}
