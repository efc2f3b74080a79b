/*
 * Shows one level of the service tree as the view side of ServiceLevelPresenter, forwarding each
 * presenter call to the ServicesRecyclerView and to its loading and error frames. It also acts as
 * the recycler's item-click, load-more, footer-click and layout-switch listener, and passes each
 * event back to the presenter. Lifecycle order matters: the presenter is attached in onCreateView,
 * the toolbar title and layout mode are set in onViewCreated, and onResume loads the first page
 * when the list is nearly empty.
 */
package app.servicetree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.layers.ScrollFadeFragment
import com.dorsatix.android.layers.communitydetail.servicetree.ServicesRecyclerView
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R
import app.resources.ResourceIds
import com.chad.library.adapter.base.BaseQuickAdapter
import org.kodein.di.generic.instance
import org.kodein.di.TypeReference

class ServicesFragment : ScrollFadeFragment(),
        ServiceLevelView,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        ServiceTreeCardAdapter.FooterClickListener,
        ServicesRecyclerView.SwitchListener
{

    // Must be assigned before onCreateView, or the lateinit access throws.
    lateinit var mPresenter: ServiceLevelPresenter

    private val prefs: IPrefs by App.kodein.instance()

    override fun showItems(list: List<PaginationItem>) {
        // The !! throws if the presenter calls while there is no view, as before onCreateView
        // returns.
        view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .showItems(list)
    }

    override fun onSwitched() {
        mPresenter.loadPage()
        // The stored card-view flag is flipped after loadPage is called, not before.
        prefs.SERVICE_CARD_VIEW = !prefs.SERVICE_CARD_VIEW
    }

    fun onBack() {
        mPresenter.loadNextPage()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the adapter's data; the footer card lies outside it and reports through
        // onServiceClick instead.
        val paginationItem = (this.view
                ?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .adapter
                as ServiceTreeBaseAdapter)
                .data[position]
                as ServiceLevel

        mPresenter.onServiceLevelSelected(paginationItem)
    }

    override fun showError(error: ErrorResponse.Code) {
        view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .showError(error)
    }

    override fun showEmptyView() {
        view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .showEmptyView()

        // An empty list also brings up the loading frame with the loading-services message.
        showLoadingFrame(
                message = getString(R.string.loading_services))
    }

    override fun showLoading2() {
        view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .showLoading2()
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(number: Int) {
        view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .showPageNumber(number)
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun onServiceClick(item: ServiceLevel) {
        mPresenter.onServiceLevelSelected(item)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .showFatalError(error)

        // An auth error is flagged to the error frame, whose retry reloads the page.
        val isAuthError = (error == ErrorResponse.Code.AUTH_ERROR)

        showErrorFrame(
                error, isAuthError,
                {
                    mPresenter.loadPage()
                }
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        // Attached before the view is inflated, so any call back made during attach would find no
        // view.
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_services_tree, container, false)
    }

    override fun onResume() {
        super.onResume()

        view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!
                .let { services_recycler_view ->
                    if (services_recycler_view.adapter?.itemCount!! <= 1) {
                        mPresenter.loadPage()
                    }
                }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires presenter arguments carrying SERVICE_LEVEL_NAME, or the !! throws.
        this.view?.findViewById<ThemeGoBackToolbar>(ResourceIds.toolbar)!!.setTitle(
                mPresenter.savedArguments!!.getString("SERVICE_LEVEL_NAME")!!
        )

        // This fragment fills all four listener roles; the stored flag picks cards or rows.
        this.view?.findViewById<ServicesRecyclerView>(ResourceIds.services_recycler_view)!!.applyLayoutMode(
                this,
                this,
                this,
                this,
                prefs.SERVICE_CARD_VIEW
        )
    }

    class PrefsTypeToken : TypeReference<IPrefs>()

    companion object
}
