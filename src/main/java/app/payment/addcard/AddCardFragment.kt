/*
 * Card-entry screen that collects card number, holder name, CVC and expiry through masked inputs
 * and forwards every edit to the presenter with a validity flag. The presenter gets the fragment
 * in onCreateView, switches the pay button through setSubmitEnabled, and reports back through
 * showLoading, showError or showAuthRequired. Pressing pay first runs a local expiry check, and
 * only a passing date reaches startPayment together with the save-card choice. While the screen is
 * resumed, the window is marked secure and the host bottom dialog is expanded and locked; onPause
 * undoes this.
 */
package app.payment.addcard

import app.payment.addcard.AddCardPresenter.CardField
import app.router.AnalyticsRouter
import android.os.Bundle
import com.arellomobile.mvp.presenter.InjectPresenter
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.PayType
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.BottomDialogFragment
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.redmadrobot.inputmask.MaskedTextChangedListener
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import java.text.SimpleDateFormat
import java.util.Locale

class AddCardFragment : AbsLoadingAndErrorFragment(), AddCardView {

    companion object {}

    @InjectPresenter
    lateinit var mPresenter: AddCardPresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every view creation, before the layout is inflated, so the presenter is synced
        // again whenever the view is rebuilt.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_add_card_and_pay, container, false)
    }

    /**
     * Checks only the expiry field itself; the other fields' validity reaches the presenter
     * through setupFields. On failure it sets an error on the expiry layout and never calls
     * startPayment.
     */
    private fun validateAndSubmit() {
        var dateCheckFailed: Boolean

        try {
            val dt = SimpleDateFormat("MM'/'yy", Locale.getDefault())
            // With a pivot five years in the past, a two-digit year resolves into the 100-year
            // span that starts there, so a near-future year does not map to the previous century.
            val calendar = org.joda.time.DateTime().minusYears(5).toDate()
            dt.set2DigitYearStart(calendar)
            val parsedDate = dt.parse(view!!.findViewById<AppCompatEditText>(R.id.validity_field).text.toString())
            // The parsed value is the first of the entered month, and it is compared with one
            // month ago, so a card that expires this month passes and last month's card fails. The
            // regex also rejects months outside 01–12, such as "13/25", which a lenient
            // SimpleDateFormat would otherwise roll into the next year.
            dateCheckFailed = !(parsedDate.after(org.joda.time.DateTime.now().minusMonths(1).toDate()) &&
                    Regex("(?:0[1-9]|1[0-2])/[0-9]{2}").matches(view!!.findViewById<AppCompatEditText>(R.id.validity_field).text.toString()))
        } catch (e: Exception) {
            // Any exception, including an empty or half-typed field, counts as a failed date.
            dateCheckFailed = true
        }

        if (dateCheckFailed) {
            view!!.findViewById<TextInputLayout>(R.id.validity_layout).error = getString(R.string.enter_valid_card_expiration_date)
            return
        }

        // The save-card choice is read from the checkbox at the moment of submit.
        mPresenter.startPayment(view!!.findViewById<CheckBox>(R.id.save_card_checkbox).isChecked)
    }

    /**
     * Each listener sends the unmasked value and the mask's completeness flag to the presenter,
     * keyed by CardField.
     */
    private fun setupFields() {
        // Sixteen required digits in groups of four plus up to three optional digits; the
        // extracted value drops the spaces.
        MaskedTextChangedListener.installOn(
            view!!.findViewById(R.id.card_number_field),
            "[0000] [0000] [0000] [0000] [999]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(valid: Boolean, extractedValue: String, formattedValue: String) {
                    mPresenter.setField(CardField.CARD_NUM, extractedValue, valid)
                }
            }
        )

        view!!.findViewById<AppCompatEditText>(R.id.owner_name_field).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Validity here means only non-empty. The mask listener below reports the same
                // field by its own rule, so the presenter receives both calls for each edit.
                mPresenter.setField(CardField.CARD_HOLDER, s.toString(), !s.isNullOrEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Two words: the first starts with a required letter followed by optional letters, and the
        // second needs one letter and then repeats letters via "…"; it is valid only once the
        // second word has begun.
        MaskedTextChangedListener.installOn(
            view!!.findViewById(R.id.owner_name_field),
            "[Aaaaaaaaaaaaaaaaaaaaaaaaa] [Aa…]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(valid: Boolean, extractedValue: String, formattedValue: String) {
                    mPresenter.setField(
                        CardField.CARD_HOLDER, extractedValue, valid
                    )
                }
            }
        )

        view!!.findViewById<AppCompatEditText>(R.id.owner_name_field)
            .let {
                // Appends to the filters already set rather than replacing them, and upper-cases
                // letters as they are typed.
                it.filters = it.filters + InputFilter.AllCaps()
            }

        // Three required digits and one optional digit, so a 3- or 4-digit CVC counts as valid.
        MaskedTextChangedListener.installOn(
            view!!.findViewById(R.id.cvc_field),
            "[0009]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(valid: Boolean, extractedValue: String, formattedValue: String) {
                    mPresenter.setField(
                        CardField.CVC, extractedValue, valid
                    )
                }
            }
        )

        // The extracted value is MMYY without the slash, while the submit check parses the
        // formatted field text instead.
        MaskedTextChangedListener.installOn(
            view!!.findViewById(R.id.validity_field),
            "[00]/[00]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(valid: Boolean, extractedValue: String, formattedValue: String) {
                    if (valid)
                    // A complete entry clears an earlier submit error; an incomplete one leaves it
                    // in place.
                    view!!.findViewById<TextInputLayout>(R.id.validity_layout).error=null
                    // Runs on every change, because the if above covers only the error reset.
                    mPresenter.setField(
                        CardField.EXPIRE_DATE, extractedValue, valid
                    )
                }
            }
        )
    }

    override fun showLoading() {
        startLoading(message = getString(R.string.payment_load))

    }

    override fun hideLoading() = hideLoadingAndErrorFrame()

    override fun onPause() {
        super.onPause()
        // Reverses onResume: screenshots are allowed again, and the dialog is unlocked and resized
        // for the current orientation.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        BottomDialogFragment.getInstance().get()?.unlockDialog()
        BottomDialogFragment.getInstance().get()?.updateHeightForOrientation()
    }

    override fun onResume() {
        super.onResume()
        // FLAG_SECURE blocks screenshots and screen capture while card data is shown. get() may
        // return null, and then the dialog calls are skipped.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        BottomDialogFragment.getInstance().get()?.setHeightPercent(100)
        BottomDialogFragment.getInstance().get()?.lockDialog(false)
    }




    override fun showAuthRequired(auth: CardPaymentResponse.Need3DSAuth?) {
        // Both arguments must be present, and the pay type must match a PayType constant name, or
        // valueOf throws.
        val orderId = arguments!!.getString("ORDER_ID_EXTRA")!!
        val orderAction = PayType.valueOf(arguments!!.getString("PAY_TYPE_EXTRA")!!)
        val saveCardPressed = view!!.findViewById<CheckBox>(R.id.save_card_checkbox).isChecked
            // The bottom dialog is closed and the detail anchor cleared before navigating to the
            // 3DS screen as the customer, which passes along the auth data and the save-card
            // choice read above.
            BottomDialogFragment.getInstance().get()?.dismiss()
        BottomDialogFragment.getInstance().get()?.onPause()
            router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR)

            router.navigateTo(
                Payment3dsScreen(
                userRole = UserRoles.PayerType.CUSTOMER,
                orderId,
                auth,
                saveCardPressed,
                payType = orderAction
            )
        )
    }

    override fun showError(err: ErrorResponse.Code) {
        // Shown as a long toast; nothing is shown when the fragment is detached and activity is
        // null.
        val msg = err.message
        activity?.let {
            Toast
                .makeText(it, msg, Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        view!!.findViewById<MaterialButton>(R.id.pay_button).isEnabled = enabled
    }

    /**
     * Wiring happens here because setupFields and the click handler both rely on view!!, which is
     * only set once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFields()
        this.view!!.findViewById<MaterialButton>(R.id.pay_button).setOnClickListener { validateAndSubmit() }

        // setAutofillHints exists only from API 26, so older devices skip the hints.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.view!!.findViewById<AppCompatEditText>(R.id.validity_field).setAutofillHints("creditCardExpirationDate")
            this.view!!.findViewById<AppCompatEditText>(R.id.owner_name_field).setAutofillHints("name")
            this.view!!.findViewById<AppCompatEditText>(R.id.card_number_field).setAutofillHints("creditCardNumber")
            this.view!!.findViewById<AppCompatEditText>(R.id.cvc_field).setAutofillHints("creditCardSecurityCode")
        }
    }
}
