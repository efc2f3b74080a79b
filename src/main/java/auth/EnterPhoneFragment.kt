/*
 * Collects a phone number through a fixed +7 input mask and passes the field's formatted text to
 * the presenter. The presenter is attached in onCreateView and drives the progress and error
 * callbacks while the number is sent. onViewCreated labels the send button by the auth type in the
 * arguments and installs the mask watcher. That watcher clears the error and enables sending only
 * when the mask is full.
 */
package auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class EnterPhoneFragment :
    AbsLoadingAndErrorFragment(),
    RegistrationView, View.OnClickListener {

    /**
     * Must be set before onCreateView, which attaches it.
     */
    lateinit var mPresenter: EnterPhonePresenter

    override fun showError(error: ErrorResponse.Code) {
        requireView().findViewById<TextInputEditText>(R.id.phone_field).error = error.message
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close_button -> router.exit()
            R.id.send_code_button -> {
                // Sends the masked text as shown, e.g. "+7 (912) 345 67 89", not the bare digits.
                mPresenter.sendPhone(
                    requireView().findViewById<TextInputEditText>(R.id.phone_field).text.toString()
                )
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_enter_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the arguments or AUTH_TYPE_EXTRA are missing, or if the value is not an
        // AuthType name.
        val authType =
            AuthType.valueOf(requireArguments().getString("AUTH_TYPE_EXTRA")!!)

        requireView().findViewById<MaterialButton>(R.id.send_code_button).text =
            when (authType) {
                AuthType.CALL -> getString(R.string.send_approve_code_call)
                AuthType.SMS -> getString(R.string.send_approve_code_sms)
            }

        requireView().findViewById<MaterialButton>(R.id.send_code_button).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener(this)

        // Each text change clears any error shown on the field and enables the button only when
        // every mask slot is filled.
        val phoneInputWatcher =
            PhoneMaskWatcher(requireView().findViewById<EditText>(R.id.phone_field),
                { valid ->
                    requireView().findViewById<TextInputEditText>(R.id.phone_field).error = null
                    requireView().findViewById<MaterialButton>(R.id.send_code_button).isEnabled =
                        valid
                })

        requireView().findViewById<TextInputEditText>(R.id.phone_field)
            .addTextChangedListener(phoneInputWatcher)
        // The same watcher object is registered for focus changes as well as text changes.
        requireView().findViewById<TextInputEditText>(R.id.phone_field)
            .onFocusChangeListener = phoneInputWatcher
        // The hint comes from the mask, so it shows the expected format before any input.
        requireView().findViewById<TextInputEditText>(R.id.phone_field)
            .hint = phoneInputWatcher.placeholder()


    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.send_code_button).visibility = View.VISIBLE
        requireView().findViewById<TextInputEditText>(R.id.phone_field).isEnabled = true
    }

    /**
     * While a request runs, the button is gone and the field is disabled; hideProgress restores
     * both.
     */
    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.send_code_button).visibility = View.GONE
        requireView().findViewById<TextInputEditText>(R.id.phone_field).isEnabled = false
    }
}
