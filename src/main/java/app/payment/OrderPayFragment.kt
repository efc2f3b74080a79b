/*
 * Shows the payment step for an order that is passed in as JSON in the JSON_MODEL_EXTRA argument:
 * its title, price and an optional old price, plus a list of payment methods that the presenter
 * fills in through the view callbacks. Picking a method, whether by tap, by the stored preference
 * or by falling back to the first one, selects a single item and switches between the pay button
 * and the Google Pay button. The pay button sends the selected id to the presenter. The Google Pay
 * button starts a payment request, and its result returns through onActivityResult as a token.
 * mPresenter must be assigned before onCreateView, which attaches it.
 */
package app.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.router.AnalyticsRouter
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import app.payment.addcard.AddCardScreen
import app.util2.showToast
import app.util2.GooglePayUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.PayType
import com.dorsatix.android.data.crabapi.payment.PaymentMethod
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.BottomDialogFragment
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_order_pay_step.*
import org.kodein.di.generic.instance

class OrderPayFragment : AbsLoadingAndErrorFragment(), PaymentOrderView, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {


    /**
     * Resolved lazily from the app's Kodein container the first time it is read; it is used only
     * to look up the preferred payment method id.
     */
    private val prefs: IPrefs by App.getAppContext().instance()

    /**
     * Must be set before onCreateView runs, otherwise the attach call there throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: PaymentOrderPresenter

    override fun showMethodsError(error: ErrorResponse.Code) {
        showToast(error.message)
    }


    /**
     * A success toast appears only when auth is null, but the dialog is dismissed and the 3DS
     * screen is opened in both cases, with the auth passed on as-is.
     */
    override fun show3dsAuth(auth: CardPaymentResponse.Need3DSAuth?) {
        if(auth == null) {
            val successMessage = getString(R.string.payment_success)
            showToast(successMessage)
        }
        // Закрываем попап с оплатой от клиента
        BottomDialogFragment.getInstance().get()?.dismiss()
        BottomDialogFragment.getInstance().get()?.onPause()
        mRouter.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR)
        // Parses the same argument again, as onViewCreated and onClick do; if the argument is
        // missing, the !! throws.
        val order = Gson().fromJson(arguments!!.getString("JSON_MODEL_EXTRA")!!, Order::class.java)
        // Запускаем активити с 3ds форм
        getRouter().navigateTo(Payment3dsScreen(UserRoles.PayerType.CUSTOMER, order.id, auth, payType = PayType.PAY))

    }

    override fun showMethodsLoading() {
        showLoadingFrame()
    }

    /**
     * For example, if stored id 7 is at index 2, index 2 is selected; if id 7 is not in the list,
     * index 0 is. With an empty list, onItemClick returns and nothing is selected.
     */
    override fun showPaymentMethods(methods: List<PaymentMethod>) {
        val adapter = paymentMethodsRv.adapter as PaymentMethodsAdapter

        adapter.setNewData(methods)
        val preferredMethodId = prefs.PREFERRED_PAYMENT_METHOD_ID
        if (preferredMethodId != null) {
            val preferredIdx = methods.indexOfFirst { it.id == preferredMethodId }
            val position = if (preferredIdx != -1) preferredIdx else 0
            // Falls back to the first method when the stored preferred id is no longer in the
            // list.
            onItemClick(adapter, paymentMethodsRv, position)
        } else {
            onItemClick(adapter, paymentMethodsRv, 0)
        }

        fieldsView.findViewById<ConstraintLayout>(R.id.containerCl).performClick()

        // The listeners are set only after methods arrive, so before that neither button responds
        // to taps.
        googlePayBtn.setOnClickListener(this)
        payBtn.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // request code of the Google Pay payment data request
            12331 -> {
                when (resultCode) {
                    // Only RESULT_OK reads the token; every other result code, cancellation
                    // included, goes to onUnknownError.
                    Activity.RESULT_OK -> {
                        val paymentData = PaymentData.getFromIntent(data!!)
                        val cardToken: String = paymentData!!.paymentMethodToken!!.token
                        mPresenter.sendOrderPaid(cardToken)
                    }
                    else -> {
                        mPresenter.onUnknownError()
                    }
                }
            }
        }
    }

    /**
     * Keeps exactly one method selected and shows only the button that fits its type; the pay
     * button in onClick relies on this single selection. With no method, nothing is selected.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, clickedView: View?, position: Int) {
        adapter as PaymentMethodsAdapter

        val method = adapter.data.getOrNull(position) ?: return

        adapter.data.forEach { it.isSelected = false }
        method.isSelected = true
        adapter.notifyDataSetChanged()

        if (method.type == PaymentMethod.Type.GOOGLE_PAY) {
            payBtn.visibility = View.INVISIBLE
            googlePayBtn.visibility = View.VISIBLE
        } else {
            payBtn.visibility = View.VISIBLE
            googlePayBtn.visibility = View.INVISIBLE
        }
        // The icon is set on payBtn even while payBtn is hidden, so it always matches the selected
        // method; a null type throws here.
        payBtn.setIconResource(method.type!!.iconId)


    }



    override fun onClick(v: View) {
        when(v.id) {
            R.id.payBtn -> {
                val adapter = paymentMethodsRv.adapter as PaymentMethodsAdapter
                // first() needs a selected item; the button shows only once onItemClick selected one.
                mPresenter.payByCardId(adapter.data.first { it.isSelected }.id)
            }
            R.id.googlePayBtn -> {
                // The currency code, sum and cloudPublicKey come from the order; a null anywhere
                // in the service, organization or currency chain throws.
                val order = Gson().fromJson<Order>(arguments!!.getString("JSON_MODEL_EXTRA"),
                    Order::class.java)

                val request = GooglePayUtils.createPaymentRequest(
                    order.service!!.organization!!.currency!!.code,
                    order.sum.toString(),
                    order.cloudPublicKey!!
                )

                val shit = GooglePayUtils.createPaymentsClient()
                val lol = shit.loadPaymentData(request)
                val kek = activity!!
                // Opens the Google Pay sheet on the activity and returns the result under request
                // code 12331, which onActivityResult matches.
                AutoResolveHelper.resolveTask(
                    lol, kek, 12331
                )
                // Both buttons stay hidden until showPaymentError brings back a selection or
                // another callback changes the screen.
                mPresenter.showLoading()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs every time the view is created, before the layout is inflated.
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_order_pay_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!mPresenter.isAttached()) {
            mPresenter.loadPaymentMethods()
        }

        val gson = Gson()
        val order = gson.fromJson(arguments!!.getString("JSON_MODEL_EXTRA")!!, Order::class.java)

        toolbar.setTitle(getString(R.string.order_s, order.orderNumber).format())

        priceTv.text = order.printableSum()

        // For example, an old sum of 1200 against a current sum of 1000 shows both prices; if they
        // are equal or there is no old sum, the old price is hidden.
        if (order.printableSumOld() != null && order.printableSumOld() != order.printableSum()) {
            oldPriceTv.text = getString(R.string.old_order_price_s).format(order.printableSumOld())
            oldPriceTv.visibility = View.VISIBLE
        } else {
            oldPriceTv.visibility = View.GONE
        }

        fieldsView.setupView(order)

        // If the fragment has no context, this returns early, and then no adapter is installed.
        paymentMethodsRv.layoutManager = LinearLayoutManager(context ?: return)

        // The adapter callback opens the add-card screen for this order, using its public key and
        // PayType.PAY.
        val adapter = PaymentMethodsAdapter(requireContext(), showEdit = false) {
            getRouter().navigateTo(AddCardScreen(order.id, order.cloudPublicKey!!, PayType.PAY))
        }
        adapter.setOnItemClickListener(this@OrderPayFragment)
        paymentMethodsRv.adapter = adapter
    }

    /**
     * Locks the bottom dialog while payment is pending; hideLoading unlocks it but does not make
     * the buttons visible again.
     */
    override fun showLoading() {
        payBtn.visibility = View.INVISIBLE
        googlePayBtn.visibility = View.INVISIBLE
        showLoadingFrame(message = getString(R.string.payment_confirmation_pending))
        BottomDialogFragment.getInstance().get()?.lockDialog(false)
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
        BottomDialogFragment.getInstance().get()?.unlockDialog()
    }

    override fun hideMethodsLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun showPaymentError(error: ErrorResponse.Code) {
        // If the adapter has not been installed yet, the error is dropped without a toast.
        val adapter = paymentMethodsRv.adapter as? PaymentMethodsAdapter ?: return
        hideLoadingAndErrorFrame()
        // Selecting index 0 again resets the choice to the first method and shows its matching
        // button, which showLoading had hidden.
        onItemClick(adapter, paymentMethodsRv, 0)

        val message = getString(R.string.payment_fails_s).format(error.message)
        showToast(message)
    }

    companion object

}
