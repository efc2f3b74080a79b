/*
 * Shows one order's details: its service title, lead time, HTML description and one row per
 * history entry. Loading goes through the presenter, which calls back into showLoading,
 * hideLoading, then showOrder or showError. The error frame's retry calls loadOrderDetails again.
 * The presenter must be set before onCreateView, which passes this fragment to it, and
 * onViewCreated starts a load only when the presenter does not report itself attached.
 */
package app.orderdetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util2.setHtmlText
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_order_info.*
import kotlinx.android.synthetic.main.order_history_item.view.*

class OrderInfoFragment : AbsLoadingAndErrorFragment(), OrderInfoView {

    lateinit var mPresenter: OrderInfoPresenter

    private var order: Order? = null

    private fun addHistoryItems(order: Order) {
        // History must be non-null or this throws. Each row is inflated without attaching and then
        // added to vContainer by hand, so the rows are appended after whatever the container
        // already holds.
        order.history!!.forEach { item ->
            val inflater = LayoutInflater.from(context)
            val inflate = inflater.inflate(
                    R.layout.order_history_item,
                    vContainer, false)
            inflate.vStatus.text = item.status.title

            inflate.vDate.text = item.date

            vContainer.addView(inflate)
        }
    }

    // The signature matches the retry callback that showError passes to showErrorFrame.
    private fun retryLoad(view: View) {
        mPresenter.loadOrderDetails()
    }

    @SuppressLint("SetTextI18n")
    override fun showOrder(order: Order) {
        this.order = order

        vTitle.text = order.service?.title ?: ""

        val leadTime = order.service?.getLeadTime(requireContext())
        // A null lead time, which includes a missing service, hides the row, and the text is still
        // set to an empty string.
        if (leadTime == null) {
            vLeadTime.visibility = View.GONE
        }
        vLeadTime.text = leadTime ?: ""

        val description = order.service?.description
        if (description != null) {
            service_description.setHtmlText(description)
        }

        addHistoryItems(order)
    }

    override fun showError(error: ErrorResponse.Code) {
        // Only AUTH_ERROR is passed as offline; every other code passes offline as false.
        val offline = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, offline, this::retryLoad)
    }

    override fun showLoading() {
        showLoadingFrame(message = getString(R.string.loading_order_details))
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_order_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!mPresenter.isAttached()) {
            mPresenter.loadOrderDetails()
        }
    }
}
