/*
 * Presenter for the payment-methods screen that builds the method list and removes methods through
 * the payment API. Blocking work runs on Dispatchers.IO, and view callbacks run on Main in
 * coroutines tied to job. A load fills the shared methods list, adding Google Pay first when the
 * device is ready for it and then the server's items, and passes it to showMethods. A removal
 * changes that list only after an OkResponse. The preferred choice is saved in prefs and read back
 * by the fragment.
 */
package app.payment

import app.util2.GooglePayUtils
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.payment.IPaymentApi
import com.dorsatix.android.data.crabapi.payment.MethodListResponse
import com.dorsatix.android.data.crabapi.payment.PaymentMethod
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AnalyticsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ProfileMethodsPresenter : AnalyticsFragment<PaymentMethodsView>() {

    private val paymentApi: IPaymentApi by App.kodein.instance()

    private val prefs: IPrefs by App.kodein.instance()

    /**
     * Cleared at the start of each load and then filled in order, so the Google Pay entry, when
     * present, is always at index 0.
     */
    private val methods: ArrayList<PaymentMethod> = arrayListOf()

    fun loadMethods(): Job = GlobalScope.launch(Dispatchers.Main + job) {
        methods.clear()
        view().showLoadProgress()

        // The Google Pay readiness check finishes before the server request starts, so the two run
        // one after the other rather than in parallel.
        val googlePayCanUsed = withContext(Dispatchers.IO) {
            with(GooglePayUtils) { checkIsReadyGooglePay(createPaymentsClient()) }
        }

        if (googlePayCanUsed) {
            methods.add(PaymentMethod.GOOGLE_PAY)
        }

        val response = withContext(Dispatchers.IO) {
            paymentApi.loadMethods(null)
        }

        // Progress is hidden before the response is examined. After an error, showMethods still
        // runs with whatever was collected, such as only the Google Pay entry.
        view().onLoadFinished()

        when (response) {
            is MethodListResponse -> {

                methods.addAll(response.result.items)
            }
            is ErrorResponse -> view().showLoadError(response.error)
            else -> view().showLoadError(ErrorResponse.Code.UNKNOWN_ERROR)
        }

        view().showMethods(methods)
    }

    fun removeMethod(method: PaymentMethod, position: Int): Job = GlobalScope.launch(Dispatchers.Main + job) {
        view().showRemoveProgress()

        val response = withContext(Dispatchers.IO) {
            paymentApi.removeMethod(method.id)
        }

        view().onRemoveFinished()

        when (response) {
            is OkResponse -> {
                // Only success shrinks the local list and notifies the view; both error branches
                // leave the list and the rows unchanged.
                methods.remove(method)
                view().onItemRemoved(position)
            }
            is ErrorResponse -> view().showRemoveError(response.error)
            else -> view().showRemoveError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Google Pay is stored as null, so the fragment treats it like having no preference and
     * selects index 0, which is where Google Pay is placed.
     */
    fun setPreferredMethod(method: PaymentMethod) {
        prefs.PREFERRED_PAYMENT_METHOD_ID = when (method.type) {
            PaymentMethod.Type.GOOGLE_PAY -> null
            else -> method.id
        }
    }
}
