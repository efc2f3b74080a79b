/*
 * Shows one paged list of orders for a payer role and a set of status codes, as the view that
 * TypedOrdersPresenter drives. Arguments travel from newInstance to the presenter in onCreateView.
 * During each first-page load the presenter calls showEmptyView, then showLoading2, then showItems
 * or showFatalError. Refresh and retry restart at page one, and a tap opens Payment3dsScreen for
 * that order.
 */
package app.orders.adapter

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.orders.Payment3dsScreen
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_orders_typed.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.arellomobile.mvp.presenter.InjectPresenter
import app.orders.adapter.UserRoles.PayerType as UserRole

class TypedOrdersFragment :
    AbsLoadingAndErrorFragment(),
    TypedOrdersView,
    BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.OnItemClickListener {

    @InjectPresenter
    lateinit var mPresenter: TypedOrdersPresenter

    /**
     * Set by showItems and cancelled in onDestroyView.
     */
    private var refreshJob: Job? = null

    /**
     * Read in onCreateView and needed later by onViewCreated and onItemClick.
     */
    private lateinit var userRole: UserRole

    private fun onRetryClick(view: View) {
        mPresenter.loadPage()
    }

    companion object {
        /**
         * Names are stored, not enum values, so onCreateView and the presenter's fetchPage use
         * valueOf on them, and the two keys must match theirs exactly.
         */
        fun newInstance(userRole: UserRole, vararg statuses: Order.Status.StatusCode): TypedOrdersFragment {
            val fragment = TypedOrdersFragment()
            val args = Bundle()
            args.putString("USER_ROLE_EXTRA", userRole.name)
            args.putStringArray("ORDER_TYPES_EXTRA", statuses.map { it.name }.toTypedArray())
            fragment.arguments = args
            return fragment
        }
    }

    private fun onEmptyRetryClick(view: View) {
        mPresenter.loadPage()
    }

    override fun showItems(items: List<PaginationItem>) {
        rv_id.showItems(items)
        sl_id.isRefreshing = false
        // An empty first page still fills the list and then covers it with the empty-list frame,
        // whose retry reloads page one.
        if (items.isEmpty()) {
            showErrorFrame(ErrorResponse.Code.EMPTY_ORDERS_LIST, false, { onEmptyRetryClick(it) }, R.raw.empty_list)
        }
        // Redraw the list every minute while it is shown
        refreshJob = GlobalScope.launch(Dispatchers.Main) {
            // 6_0_000 is 60,000 ms. The ?. calls let the loop end, rather than throw, once rv_id
            // or its adapter reads as null.
            delay(6_0_000)
            while (rv_id?.adapter != null) {
                rv_id?.adapter?.notifyDataSetChanged()
                delay(6_0_000)
            }
        }
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, postion: Int) {
        // The cast assumes the item at that adapter position is an Order.
        val order = (adapter as OrdersAdapterBase).data.get(postion) as Order
        router.navigateTo(Payment3dsScreen(userRole, order.id))
    }

    /**
     * The presenter calls this once a first-page fetch returns, to hide the frame that
     * showEmptyView showed.
     */
    override fun showLoading2() {
        rv_id.showLoading()
        hideLoadingAndErrorFrame()
    }

    override fun showError(error: ErrorResponse.Code) {
        rv_id.showError(error)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        rv_id.showFatalError(error)
        // The second argument is true only for AUTH_ERROR.
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, this::onRetryClick)
    }

    override fun showEmptyView() {
        rv_id.showEmptyView()
        showLoadingFrame(message = getString(R.string.loading_orders))
    }

    override fun showPageNumber(pageNumber: Int) {
        rv_id.showPageNumber(pageNumber)
    }

    override fun onRefresh() {
        mPresenter.loadPage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both lookups throw unless newInstance built the arguments, and fetchPage needs
        // savedArguments.
        userRole = UserRole.valueOf(arguments!!.getString("USER_ROLE_EXTRA")!!)
        mPresenter.savedArguments = arguments!!
        return inflater.inflate(R.layout.fragment_orders_typed, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (refreshJob?.isActive == true) {
            refreshJob!!.cancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lm: LinearLayoutManager
        // Any orientation other than portrait gets a two-column grid, which fits lm because
        // GridLayoutManager extends LinearLayoutManager.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lm = LinearLayoutManager(context)
        } else {
            lm = GridLayoutManager(context, 2)
        }
        rv_id.setUpAdapter(
            OrderAdapter(requireContext(), userRole),
            this, this, lm
        )
        rv_id.addItemDecoration(DividerItemDecoration(context, LinearLayout.VERTICAL))
        sl_id.setOnRefreshListener(this)
        // The first page is requested here only when isAttached() returns false.
        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
        }
    }
}
