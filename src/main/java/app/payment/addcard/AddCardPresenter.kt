/*
 * Tracks which card fields currently hold valid input, enables submit only when all four do, then
 * runs the card payment call off the main thread. Values arrive through setField. startPayment
 * builds a Card from them and reads the order id, cloud key and pay type from savedArguments. The
 * API response goes to the view as a 3-D Secure requirement or as an error.
 */
package app.payment.addcard

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.payment.Card
import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.IPaymentApi
import com.dorsatix.android.data.crabapi.payment.PayType
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AnalyticsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class AddCardPresenter : AnalyticsFragment<AddCardView>() {

    enum class CardField { CARD_NUM, CARD_HOLDER, EXPIRE_DATE, CVC }

    /**
     * Holds only fields last reported as valid, because an invalid report removes the entry;
     * containsKey therefore means valid.
     */
    private val fieldValues = HashMap<CardField, String>()

    private val orderApi: IOrderApi by App.kodein.instance()
    private val paymentApi: IPaymentApi by App.kodein.instance()

    /**
     * Expects all four entries to be present, which holds whenever setField has enabled submit. A
     * missing entry throws.
     */
    private fun buildCard(): Card =
        Card(
            num = fieldValues[CardField.CARD_NUM]!!,
            monthYear = fieldValues[CardField.EXPIRE_DATE]!!,
            cvc = fieldValues[CardField.CVC]!!,
            holder = fieldValues[CardField.CARD_HOLDER]!!
        )

    fun setField(field: CardField, value: String, valid: Boolean) {
        if (valid) {
            fieldValues[field] = value
            // Submitting is allowed only once every card field holds a valid value
            view().setSubmitEnabled(CardField.values().all { fieldValues.containsKey(it) })
        } else {
            // An invalid value clears the stored one and disables submit at once, whatever the
            // other fields hold. For example, a valid card number followed by an invalid CVC
            // leaves submit disabled.
            fieldValues.remove(field)
            view().setSubmitEnabled(false)
        }
    }

    /**
     * Launches on the main dispatcher combined with the inherited job. The network call runs in
     * withContext(Dispatchers.IO), and execution resumes on main to update the view.
     */
    fun startPayment(needSaveCard: Boolean) = GlobalScope.launch(Dispatchers.Main + job) {
        view().showLoading()
        // buildCard and the argument reads run inside the IO block, so a missing field or argument
        // throws there, after showLoading has already run.
        val response = withContext(Dispatchers.IO) {
            orderApi.startCardPayment(
                card = buildCard(),
                orderId = savedArguments!!.getString("ORDER_ID_EXTRA")!!,
                cloudPk = savedArguments!!.getString("CLOUD_PK_EXTRA")!!,
                saveCard = needSaveCard,
                payType = PayType.valueOf(savedArguments!!.getString("PAY_TYPE_EXTRA")!!)
            )
        }
        view().hideLoading()
        // Any response type other than the two known ones is shown as UNKNOWN_ERROR.
        when (response) {
            is CardPaymentResponse -> view().showAuthRequired(response.result.need3dsAuth)
            is ErrorResponse -> view().showError(response.error)
            else -> view().showError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

}
