/*
 * Shows the nearby-events list in a paging recycler view and passes each presenter callback on to
 * that view and to the base fragment's full-screen loading or error frame. The presenter drives
 * it: loadPage restarts from the first page, while load-more and swipe-to-refresh call back into
 * the presenter, and a tap opens the event's community. Each callback looks the recycler view up
 * again from the fragment's root view, so callbacks are expected to arrive while that view exists.
 */
package app.events

import com.arellomobile.mvp.presenter.InjectPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.community.navigation.CommunityRoute
import app.resources.IdResources
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Event
import com.dorsatix.android.extensions.views.BasePagingRecyclerView
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.chad.library.adapter.base.BaseQuickAdapter

class EventsNearbyFragment : AbsLoadingAndErrorFragment(), EventsNearbyView,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    @InjectPresenter
    lateinit var mPresenter: EventsNearbyPresenter

    override fun showItems(list: List<PaginationItem>) {
        (view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).showItems(list)
        // An empty first page gets a full-screen empty state, and its retry reloads from page one.
        if (list.isEmpty())
            showErrorFrame(ErrorResponse.Code.EMPTY_MY_PLACES_LIST,
                false,
                { mPresenter.loadPage() },
                R.raw.empty_list)
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int) {
        val adapter = (this.view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).adapter
        // The position indexes the adapter's own data, which holds Event items as the adapter
        // requires.
        val event = (adapter as EventsAdapter).data[position] as Event
        val community = event.community
        router.navigateTo(
            CommunityRoute(
                community.id,
                communityType = community.communityType,
                title = community.title
            )
        )
    }

    override fun showError(error: ErrorResponse.Code) {
        (view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).showError(error)
    }

    /**
     * Called when a reload starts: it empties the list, stops the swipe spinner and covers the
     * screen with the loading frame until showLoading2 removes it.
     */
    override fun showEmptyView() {
        (view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).showEmptyView()
        (view?.findViewById<View>(IdResources.swipeRefresh) as SwipeRefreshLayout).isRefreshing = false
        showLoadingFrame()
    }

    override fun showLoading2() {
        (view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).showLoading2()
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(pageNumber: Int) {
        (view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).showPageNumber(
            pageNumber
        )
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        (view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).showFatalError(
            error
        )
        // The second argument is true only for AUTH_ERROR; the retry reloads from page one and
        // removes the frame.
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, {
            mPresenter.loadPage()
            hideLoadingAndErrorFrame()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_events, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = EventsAdapter()
        val manager = LinearLayoutManager(requireContext())
        (this.view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).setUpAdapter(
            adapter, this, this, manager
        )
        // If the presenter still holds items from before the view was recreated, the list is just
        // made visible; otherwise the first page is fetched.
        if (mPresenter.hasData()) (this.view?.findViewById<View>(IdResources.recyclerView) as BasePagingRecyclerView).setVisibility(
            View.VISIBLE
        )
        else mPresenter.loadPage()

        (this.view?.findViewById<View>(IdResources.swipeRefresh) as SwipeRefreshLayout).setOnRefreshListener {
            // Pull-to-refresh restarts paging at page one instead of fetching the next page.
            mPresenter.loadPage()
        }
    }
}
