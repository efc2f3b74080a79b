/*
 * onCreateView hands the arguments to the presenter. The first onViewCreated with no attached
 * presenter starts the load and, if an ACS address is present, opens ThreeDsDialog. Each
 * showOrderDetails call rebuilds the cards and the action buttons from scratch. A tapped action
 * goes to the pay screen, to the extra-fields screen, or straight to the presenter. A 3-D Secure
 * result that arrives through onActivityResult feeds MD and PaRes to payPost3ds, and a rating from
 * RatingDialogFactory reaches rateOrder.
 */
package app.orderdetail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.orders.AdditionalFieldsScreen
import app.orders.OrderHistoryScreen
import app.orders.PayScreen
import app.orders.adapter.UserRoles
import app.payment.ErrorPageTab
import app.util2.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.android.data.crabapi.orders.OrderAction
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.PinLockActivity
import com.dorsatix.android.layers.ThreeDsHostActivity
import com.dorsatix.android.layers.orderdetail.cards.CourierCard
import com.dorsatix.android.layers.orderdetail.cards.CustomerContactCard
import com.dorsatix.android.layers.orderdetail.cards.ExecutorContactCard
import com.dorsatix.android.layers.orderdetail.cards.FieldsView
import com.dorsatix.android.layers.orderdetail.cards.ReceiptsCard
import com.dorsatix.android.layers.orderdetail.cards.ReviewsView
import com.dorsatix.android.layers.orders.PaidStatusBadge
import com.dorsatix.android.layers.orders.PreorderAddressLine
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R
import com.github.omadahealth.lollipin.lib.managers.AppLock
import com.google.android.material.button.MaterialButton

/**
 * One order (customer) or task (executor): status, sum, form fields, contact and receipt cards,
 * reviews and the actions the server allows. Opened with a pending 3-D Secure step, it first shows
 * the bank page and then completes the payment.
 */
class OrderDetailFragment : AbsLoadingAndErrorFragment(), OrderDetailsView, RatingDialogFactory.RatingListener {

    /**
     * Has to be set before onCreateView, which calls syncArguments on it.
     */
    lateinit var mPresenter: OrderDetailsPresenter

    /**
     * Stored as an ordinal and read anew on each access, e.g. 0 is the first PayerType value; a
     * missing key also reads as 0.
     */
    private val userRole: UserRoles.PayerType
        get() = UserRoles.PayerType.values()[arguments!!.getInt("USER_ROLE_EXTRA")]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before the view exists, so the presenter has these arguments before onViewCreated
        // calls loadOrderDetails.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_order_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.history_button).setOnClickListener {
            // ORDER_ID_EXTRA must be in the arguments, or the !! throws on tap.
            router.navigateTo(OrderHistoryScreen(userRole, arguments!!.getString("ORDER_ID_EXTRA")!!))
        }
        // When isAttached is true, neither the load nor the bank page starts again.
        if (!mPresenter.isAttached()) {
            mPresenter.loadOrderDetails()
            val acsUrl = arguments!!.getString("ACS_URL_EXTRA")
            // Only on first creation, because a recreated screen gets any open dialog back from
            // the fragment manager.
            if (savedInstanceState == null && acsUrl != null) {
                // TRANSACTION_ID_EXTRA is passed as MD and PA_REQ_EXTRA as PaReq; both must be
                // present whenever ACS_URL_EXTRA is.
                ThreeDsDialog.newInstance(
                    acsUrl,
                    arguments!!.getString("TRANSACTION_ID_EXTRA")!!,
                    arguments!!.getString("PA_REQ_EXTRA")!!
                ).show(parentFragmentManager, "three_ds")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != ThreeDsHostActivity.THREE_DS_REQUEST_CODE) return
        // Any result code other than these two, such as a cancel, is ignored.
        when (resultCode) {
            // Either value is null when the intent or its extra is missing, and the presenter
            // receives it as it is.
            ThreeDsHostActivity.THREE_DS_RESULT -> mPresenter.payPost3ds(
                intent?.getStringExtra(ThreeDsHostActivity.THREE_DS_MD_EXTRA),
                intent?.getStringExtra(ThreeDsHostActivity.THREE_DS_PA_RES_EXTRA)
            )
            ThreeDsHostActivity.THREE_DS_FAILURE -> {
                val errorPage = intent?.getStringExtra(ThreeDsHostActivity.THREE_DS_ERROR_MSG_EXTRA)
                // An error page from the bank opens in its own screen; without one, a generic
                // toast is shown.
                if (errorPage != null) {
                    router.navigateTo(ErrorPageTab(errorPage))
                } else {
                    showToast(getString(R.string.three_ds_failed))
                }
            }
        }
    }

    override fun showOrderDetails(order: Order) {
        // A load that completes after the view is destroyed draws nothing.
        val view = view ?: return
        view.findViewById<ThemeGoBackToolbar>(R.id.toolbar).setTitle(getString(R.string.order_s, order.orderNumber))
        view.findViewById<TextView>(R.id.order_status).text = order.status.title
        view.findViewById<TextView>(R.id.priceTv).text = order.printableSumTotal()
        view.findViewById<PaidStatusBadge>(R.id.paid_badge).bindOrder(userRole, order)

        val context = requireContext()
        val cards = view.findViewById<LinearLayout>(R.id.cards_container)
        // Cards append their lines on every setup, so fresh ones are built for each load.
        cards.removeAllViews()
        // Card order: address, form fields, the other party's contact (customers see the
        // executor), courier, receipts only when there are any, then reviews.
        cards.addView(PreorderAddressLine(context).apply { setupView(order.provider) })
        cards.addView(FieldsView(context).apply { setupView(order) })
        if (userRole == UserRoles.PayerType.CUSTOMER) {
            cards.addView(ExecutorContactCard(context).apply { setupView(order) })
        } else {
            cards.addView(CustomerContactCard(context).apply { setupView(order) })
        }
        cards.addView(CourierCard(context).apply { setupView(order) })
        if (!order.receipts.isNullOrEmpty()) {
            cards.addView(ReceiptsCard(context).apply { setupView(order) })
        }
        cards.addView(ReviewsView(context).apply { setupReviews(order, userRole) })

        val actions = view.findViewById<LinearLayout>(R.id.actions_layout)
        actions.removeAllViews()
        // Buttons follow the server's action order, and an order without state gets no server
        // actions.
        order.state?.actions?.forEach { action ->
            actions.addView(MaterialButton(context).apply {
                text = action.label
                setOnClickListener { onActionClick(order, action) }
            })
        }
        // Each side checks only its own review, e.g. an executor on a DONE order with
        // executorReview null gets the rate button even if the customer has already rated.
        val ownReview = if (userRole == UserRoles.PayerType.CUSTOMER) order.customerReview else order.executorReview
        if (order.status.code == Order.Status.StatusCode.DONE && ownReview == null) {
            actions.addView(MaterialButton(context).apply {
                setText(R.string.rate_order)
                setOnClickListener {
                    // This fragment is the rating listener, so the submitted value comes back
                    // through onRatingSubmitted.
                    RatingDialogFactory(context, this@OrderDetailFragment).createDialog(userRole).show()
                }
            })
        }
    }

    private fun onActionClick(order: Order, action: OrderAction) {
        when {
            // Checked first, so a pay action that also has fields still goes to PayScreen.
            action.code == "pay" -> router.navigateTo(PayScreen(order))
            !action.fields.isNullOrEmpty() -> {
                // state is non-null here because the action came from order.state.actions; the
                // chosen action travels inside the order to AdditionalFieldsScreen.
                order.state!!.selectedAction = action
                router.navigateTo(AdditionalFieldsScreen(order))
            }
            else -> mPresenter.action(action)
        }
    }

    override fun onRatingSubmitted(rating: Int, comment: String?) {
        // A null comment is sent as an empty string.
        mPresenter.rateOrder(rating, comment ?: "")
    }

    override fun showLoadError(errorCode: ErrorResponse.Code) {
        // Load failures cover the screen with a retry frame whose tap reloads the order; auth
        // errors set the second flag.
        showErrorFrame(errorCode, errorCode == ErrorResponse.Code.AUTH_ERROR, View.OnClickListener {
            mPresenter.loadOrderDetails()
        })
    }

    override fun showError(errorCode: ErrorResponse.Code) {
        // Other failures only show a toast and leave the shown order in place.
        showToast(errorCode.message)
    }

    override fun showCardSavePrompt() {
        MaterialDialog(requireContext()).show {
            message(R.string.card_save_pin_prompt)
            positiveButton(R.string.yes) {
                // Yes opens PinLockActivity in its enable-PIN mode; no just closes the dialog.
                startActivity(Intent(activity, PinLockActivity::class.java).putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK))
            }
            negativeButton(R.string.no)
        }
    }

    override fun showProgress() {
        // Payment progress has its own message; hideProgress and hideLoading both clear it through
        // hideLoadingAndErrorFrame.
        startLoading(message = getString(R.string.payment_load))
    }

    override fun hideProgress() {
        hideLoadingAndErrorFrame()
    }

    override fun showActionSuccess() {
        showToast(getString(R.string.success))
    }

    override fun showLoading() {
        showLoadingFrame(message = getString(R.string.loading_order_details))
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }
}
