/*
 * A fragment that serves as the view for WorkOrganizationPresenter: it shows organizations in a
 * paging recycler, passes load-more requests and row taps to the presenter, and turns the
 * presenter's callbacks into recycler states and the base class's loading and error frames.
 * mPresenter must be assigned before onCreateView, which first calls syncArguments on it.
 * onViewCreated then attaches the adapter, with this fragment as load-more and click listener, and
 * starts the first load only when the presenter reports nothing loaded yet.
 */
package app.community.workorg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ResourceIds
import app.router.AnalyticsRouter
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse.Code
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.extensions.views.BasePagingRecyclerView
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.chad.library.adapter.base.BaseQuickAdapter

class Presenter: AbsLoadingAndErrorFragment(), WorkOrganizationView, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

  /**
   * A read before assignment throws UninitializedPropertyAccessException, and the first read
   * happens in onCreateView.
   */
  lateinit var mPresenter: WorkOrganizationPresenter

  /**
   * Like the other recycler callbacks, this requires the fragment's view to exist, since view!!
   * throws when it is null.
   */
  override fun showItems(list: List<PaginationItem>) {
    view!!.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showItems(list)
  }

  override fun showPageNumber(count: Int): Unit = view!!.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showPageNumber(count)

  override fun showProgress() {
    showLoadingFrame()
  }

  override fun showEmptyView() {
    view!!.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showEmptyView()
    showLoadingFrame()
  }

  override fun showNextPageError(error: Code) {
    view!!.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showError(error)
  }

  override fun showFatalError(error: Code) {
    view!!.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showFatalError(error)
    // Only AUTH_ERROR shows the support link, and the retry action reloads through the presenter's
    // loadPage.
    val supportLink = error == Code.AUTH_ERROR
    showErrorFrame(error, supportLink, { onRetryClick(it) })
  }

  private fun onRetryClick(it: View) {
    mPresenter.loadPage()
  }

  override fun showError(error: Code) {
    showErrorFrame(error)
  }

  /**
   * The recycler shows its own loading state while the full-screen loading and error frames are
   * hidden.
   */
  override fun showLoading2() {
    view!!.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).showLoading2()
    hideLoadingAndErrorFrame()
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    // The tapped row is looked up by position in the adapter's data and must be a Community, or
    // the cast throws.
    val item = this.view!!.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).adapter.run { this as OrganizationsAdapter }.data[position] as Community
    mPresenter.selectOrganization(item)
  }

  override fun onLoadMoreRequested() {
    mPresenter.loadNextPage()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    mPresenter.syncArguments(this)
    return inflater.inflate(R.layout.fragment_place_organizations, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val adapter = OrganizationsAdapter(requireContext())
    view.findViewById<BasePagingRecyclerView>(ResourceIds.recycler).setup(
      adapter,
      this@Presenter,
      this@Presenter
    )
    // When the view is recreated and the presenter already holds loaded data, no new request is
    // made here.
    if (!mPresenter.isLoaded()) {
      mPresenter.loadPage()
    }
  }

  override fun onOrganizationSet() {
    // After an organization is chosen, the detail-page anchor is removed from the analytics
    // router.
    router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR)
  }
}
