/*
 * Collects an international phone number through a country code picker linked to the phone field,
 * and hands it to the presenter in "+code number" form. The presenter is attached in onCreateView,
 * and it then calls back showProgress, hideProgress and showError while the request runs.
 * onViewCreated labels the send button by the auth type in the arguments, wires the click
 * listeners and links the picker to the field. A number the picker rejects gets an error on the
 * field and never reaches the presenter.
 */
package auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.rilixtech.widget.countrycodepicker.CountryCodePicker

class EnterInternationalPhoneFragment :
    AbsLoadingAndErrorFragment(),
    RegistrationView, View.OnClickListener {

    /**
     * Must be assigned before onCreateView, which attaches it; otherwise the lateinit access
     * throws.
     */
    lateinit var mPresenter: EnterPhonePresenter

    /**
     * Called after registerPhoneNumberTextView, so the round-trip to another code and back happens
     * with the phone field already linked to the picker.
     */
    private fun resetCountry() {
        //временно выбираем другую страну и возвращаем прежнюю
        val countryCode = requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
            .selectedCountryNameCode
        requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
            .setCountryForNameCode("GU")
        requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
            .setCountryForNameCode(countryCode)
    }

    override fun showError(error: ErrorResponse.Code) {
        requireView().findViewById<EditText>(R.id.phone_field).error = error.message
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Leaves the screen through the router inherited from the base fragment.
            R.id.close_button -> router.exit()
            R.id.send_code_button -> {
                if (requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
                        .isValid()
                ) {
                    // For example, country code 44 and national number 2071234567 become "+44
                    // 2071234567", with a single space between the two parts.
                    val phoneNumber = "+" + requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
                        .phoneNumber.countryCode + " " + requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
                        .phoneNumber.nationalNumber
                    mPresenter.sendPhone(phoneNumber)
                } else {
                    // The message is shown on the phone field in the same way as showError does.
                    requireView().findViewById<EditText>(R.id.phone_field).error =
                        getString(R.string.incorrect_international_phone_number)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_enter_international_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the arguments or the AUTH_TYPE_EXTRA entry are missing, or if the value is not
        // an AuthType name.
        val authType =
            AuthType.valueOf(requireArguments().getString("AUTH_TYPE_EXTRA")!!)

        // The when has no else branch, so it covers every AuthType value.
        requireView().findViewById<MaterialButton>(R.id.send_code_button).text =
            when (authType) {
                AuthType.CALL -> getString(R.string.send_approve_code_call)
                AuthType.SMS -> getString(R.string.send_approve_code_sms)
            }

        requireView().findViewById<MaterialButton>(R.id.send_code_button).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener(this)
        requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
            .registerPhoneNumberTextView(requireView().findViewById<TextView>(R.id.phone_field))
        resetCountry()

        // A tap on the picker itself opens the country selection dialog.
        requireView().findViewById<CountryCodePicker>(R.id.country_code_picker)
            .setOnClickListener {
                requireView().findViewById<CountryCodePicker>(R.id.country_code_picker).showCountryCodePickerDialog()
            }
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.send_code_button).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.phone_field).isEnabled = true
    }

    /**
     * While a request runs, the button is gone and the field is disabled, so no second send can
     * start from this screen until hideProgress restores both.
     */
    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.send_code_button).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.phone_field).isEnabled = false
    }
}
