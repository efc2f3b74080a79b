/*
 * Shows the paginated providers list as a screen driven by EventProvidersPresenter, which calls
 * back through the EventProvidersView methods. The fragment attaches itself to the presenter, sets
 * up the recycler with a ProvidersAdapter and serves as its item-click and load-more listener, so
 * scrolling asks for the next page and tapping a row opens that provider's community. Empty lists
 * and fatal errors appear in the error frame from AbsLoadingAndErrorFragment, each with a retry
 * that calls loadPage.
 */
package app.events.providers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.community.navigation.CommunityRoute
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_providers_cards.*

class ProvidersFragment : AbsLoadingAndErrorFragment(),
    EventProvidersView,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    // Must be assigned before onCreateView attaches the fragment to it, or the lateinit access
    // throws.
    lateinit var mPresenter: EventProvidersPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_providers_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.setup(ProvidersAdapter(requireContext()), this, this)
        // If the presenter already holds items, no request is made and the recycler is only made
        // visible.
        if (mPresenter.hasLoadedItems()) {
            recycler.visibility = View.VISIBLE
        } else mPresenter.loadPage()
        swipeRefreshLayout.setOnRefreshListener { mPresenter.loadPage() }
    }

    override fun showItems(list: List<PaginationItem>) {
        recycler.showItems(list)
        if (list.isEmpty()) {
            // An empty result shows the frame with the R.raw.empty_list resource and a retry that
            // calls loadPage.
            showErrorFrame(ErrorResponse.Code.EMPTY_MY_PLACES_LIST, false, { mPresenter.loadPage() }, R.raw.empty_list)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the adapter's data; a row that is not a Provider throws here.
        val item = (recycler.adapter as ProvidersAdapter).data[position] as Provider
        val community = item.community
        router.navigateTo(CommunityRoute(community.id, communityType = community.communityType, title = community.title))
    }

    override fun showError(error: ErrorResponse.Code) {
        recycler.showError(error)
    }

    override fun showEmptyView() {
        recycler.showEmptyView()
        // Stops the pull-to-refresh spinner.
        swipeRefreshLayout.isRefreshing = false
        showLoadingFrame()
    }

    override fun showLoading2() {
        recycler.showLoading()
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(pageNumber: Int) {
        recycler.showPageNumber(pageNumber)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        recycler.showFatalError(error)
        // Only AUTH_ERROR hides the close button.
        val hideCloseBtn = error == ErrorResponse.Code.AUTH_ERROR
        // also runs showLoadingFrame after loadPage returns, so a retry replaces the error frame
        // with the loading frame.
        showErrorFrame(error, hideCloseBtn, { mPresenter.loadPage().also { showLoadingFrame() } })
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }
}
