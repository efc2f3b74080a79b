/*
 * Shows the user's places as a paged list driven by MyPlacesPresenter. The fragment passes
 * scroll-end, swipe-refresh and retry events to the presenter as loadPage or loadNextPage. It
 * renders the presenter's callbacks into the BasePagingRecyclerView and into the loading/error
 * frame from the base class. Tapping a row opens that community through CommunityRoute.
 */
package app.community2

import com.arellomobile.mvp.presenter.InjectPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.extensions.views.BasePagingRecyclerView
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import app.community.navigation.CommunityRoute
import app.resources.ResourceIds
import com.chad.library.adapter.base.BaseQuickAdapter

class MyPlacesFragment : AbsLoadingAndErrorFragment(), WorkplaceRouter,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    @InjectPresenter
    lateinit var mPresenter: MyPlacesPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.dorsatix.android.medsestry.R.layout.fragment_my_places, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is passed as both the load-more listener and the item-click
        // listener, which is why it implements those two adapter interfaces.
        MyPlacesAdapter().let { adapter ->
            with(requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler)) {
                setUpAdapter(adapter, this@MyPlacesFragment, this@MyPlacesFragment)
            }
        }

        // When the presenter already holds data, only the list is made visible and no request is
        // sent; a first load happens only when it has none.
        if (mPresenter.hasData()) {
            requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).visibility = View.VISIBLE
        } else {
            mPresenter.loadPage()
        }

        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).setOnRefreshListener { onRefreshPlaces() }
    }

    override fun showItems(items: List<PaginationItem>) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showItems(items)
        // An empty result replaces the list with the error frame, using the EMPTY_MY_PLACES_LIST
        // code and the empty_list raw resource, with a retry that reloads the first page.
        if (items.isEmpty()) {
            showErrorFrame(ErrorResponse.Code.EMPTY_MY_PLACES_LIST, false, { reloadPlaces() },
                    com.dorsatix.android.medsestry.R.raw.empty_list)
        }
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the adapter's data, which holds CommunityWrapper items; community!!
        // throws if a wrapper carries no community.
        val community = ((requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).adapter as MyPlacesAdapter)
                .data[position] as CommunityWrapper).community!!
        router.navigateTo(CommunityRoute(
                communityId = community.id,
                communityType = community.communityType,
                title = community.title
            )
        )
    }

    override fun showError(errorCode: ErrorResponse.Code) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showError(errorCode)
    }

    /**
     * Clears the list and stops the swipe spinner, then covers the screen with the loading frame
     * and its "loading your places" message.
     */
    override fun showEmptyView() {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showEmptyView()
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).isRefreshing = false
        showLoadingFrame(
                message = getString(com.dorsatix.android.medsestry.R.string.loading_your_places)
        )
    }

    /**
     * Hides both the recycler's own loading indicator and the base class's loading/error frame.
     */
    override fun showLoading2() {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).hideLoading()
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(pageNumber: Int) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showPageNumber(pageNumber)
    }

    override fun showFatalError(errorCode: ErrorResponse.Code) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showFatalError(errorCode)

        // Only AUTH_ERROR passes true as the frame's second argument; every other code passes
        // false.
        val hideProgress = errorCode == ErrorResponse.Code.AUTH_ERROR

        showErrorFrame(
            errorCode,
            hideProgress,
            { retryAfterError() }
        )
    }

    /**
     * The retry requests the first page again and then removes the error frame. reloadPlaces and
     * onRefreshPlaces only request the page and leave the frame alone.
     */
    private fun retryAfterError() {
        mPresenter.loadPage()
        hideLoadingAndErrorFrame()
    }

    private fun reloadPlaces() {
        mPresenter.loadPage()
    }

    private fun onRefreshPlaces() {
        mPresenter.loadPage()
    }
}
