/*
 * Shows a paginated list of a place's service providers as the view side of
 * PlaceProvidersPresenter. The fragment attaches itself to the presenter, binds the recycler to a
 * ProvidersAdapter with itself as load-more and item-click listener, and the presenter then drives
 * the display through the show* callbacks, which mostly forward to the recycler and toggle the
 * loading and error frames.
 */
package app.pagination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_place_service_providers.*

class PlaceProvidersFragment: AbsLoadingAndErrorFragment(), PlaceProvidersView,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {


    // Must be assigned before onCreateView, which uses it straight away.
    lateinit var mPresenter: PlaceProvidersPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mPresenter.attach(this)

        return inflater.inflate(R.layout.fragment_place_service_providers,
                container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = ProvidersAdapter(requireContext())
        recycler.setUpAdapter(adapter, this, this)

        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
        }
    }

    override fun showItems(list: List<PaginationItem>) {
        recycler.showItems(list)
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads the item from the recycler's own adapter; the cast to Provider throws if the list
        // holds any other PaginationItem.
        val adapter = recycler.adapter as ProvidersAdapter
        val item = adapter.data[position]
        mPresenter.openProvider(item as Provider)
    }

    override fun showError(error: ErrorResponse.Code) {
        recycler.showError(error)
    }

    override fun showEmptyView() {
        recycler.showEmptyView()
        // loadPage calls this before its fetch, so the loading frame stays up until showLoading2
        // hides it once a response arrives.
        showLoadingFrame()
    }

    override fun showLoading2() {
        recycler.showLoading2()
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(pageNumber: Int) {
        recycler.showPageNumber(pageNumber)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        recycler.showFatalError(error)
        // The lambda reruns the first-page load, so a retry replaces the list rather than
        // appending.
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, {
            mPresenter.loadPage()
        })
    }

}
