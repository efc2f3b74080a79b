/*
 * Shows a paged list of providers for one category and acts as the view half of
 * CategoryProvidersPresenter. The presenter drives the screen through the ProvidersView2 callbacks
 * (items, errors, header, service levels), and the fragment sends user actions back to it: chip
 * toggles, search text, load-more, retries and merchant clicks. onCreateView syncs the arguments
 * into the presenter, and onViewCreated builds the list and may request a location.
 * onLocationReady then starts loadAllData. Most callbacks look up views by id with `!!`, so they
 * must only arrive while the fragment's view exists.
 */
package app.events.providers

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.FlavorMainScreen
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.extensions.views.BasePagingRecyclerView
import com.dorsatix.android.layers.GeoLocationFragment
import com.dorsatix.android.layers.providers.CategoryTagsHeaderView
import com.dorsatix.android.layers.providers.SearchFieldView
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.util2.dpToPx
import app.drawer.MainTabsFragment
import app.community.navigation.CommunityRoute
import app.navigation.screens.OrderFormStep
import app.navigation.screens.ProvidersOnMapScreen
import androidx.core.view.isVisible as visible
import androidx.core.view.setMargins
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import com.chad.library.adapter.base.BaseQuickAdapter
import ru.terrakok.cicerone.Router

class CategoryProvidersFragment : GeoLocationFragment(),
    ProvidersView2,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Coroutine that animates the location-status text. showLoading creates it, and hideLoading
     * and onDestroyView cancel it.
     */
    private var geoJob: Job? = null

    /**
     * Must be assigned before onCreateView runs, because syncArguments is called there. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: CategoryProvidersPresenter

    @SuppressLint("SetTextI18n")
    override fun showLoading() {
        showLoadingFrame(message = getString(R.string.dorsatix_loading_place_geo))
        // Only the first call creates the animation job. Later calls reuse the existing Job
        // object.
        if (geoJob == null) {
            // Runs on the main dispatcher because each tick writes to a TextView.
            geoJob = GlobalScope.launch(Dispatchers.Main) {
                val string = App.mContext.getString(R.string.looking_location)
                var dotsCount = 0
                // animates up to three trailing dots while the location is looked up
                while (isActive) {
                    dotsCount++
                    this@CategoryProvidersFragment.view?.findViewById<TextView>(R.id.geo_status_text_view)?.text =
                        string.plus(".".repeat(dotsCount))
                    delay(400)
                    // dotsCount goes 1, 2, 3 and then resets to 0, so the text cycles through ".",
                    // "..", "..." with 400 ms per step.
                    if (dotsCount == 3) {
                        dotsCount = 0
                    }
                }
            }
        }
        // `launch` with the default start mode already starts the job, so this start() call has no
        // further effect on a running job.
        geoJob!!.start()
    }

    override fun hideLoading() {
        // Only stops the dot animation. The loading frame shown by showLoading is not hidden here.
        geoJob?.cancel()
    }

    //region FAB as Add providers button
    private fun setupMerchantFab(service: ServiceLevel) {
        // Reveals the FAB, labels it with the service title and makes a tap open the order form
        // for that service.
        this.view?.findViewById<View>(R.id.add_merchant_fab)!!.visible = true
        this.view?.findViewById<ExtendedFloatingActionButton>(R.id.add_merchant_fab)!!.text = service.title
        this.view?.findViewById<ExtendedFloatingActionButton>(R.id.add_merchant_fab)!!.setOnClickListener {
            onMerchantFabClicked(service, it)
        }
        // Hides the FAB while the list scrolls down (dy > 0) and shows it again on scrolling up
        // (dy < 0). Each call to setupMerchantFab adds another listener.
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!.addOnScrollListener(
            object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The visibility checks keep hide() and show() from being called again while
                    // the FAB is already in that state.
                    if (dy > 0 && this@CategoryProvidersFragment.view?.findViewById<View>(R.id.add_merchant_fab)!!.visible) {
                        this@CategoryProvidersFragment.view?.findViewById<ExtendedFloatingActionButton>(R.id.add_merchant_fab)!!
                            .hide()
                    } else if (dy < 0 && !this@CategoryProvidersFragment.view?.findViewById<View>(R.id.add_merchant_fab)!!.visible) {
                        this@CategoryProvidersFragment.view?.findViewById<ExtendedFloatingActionButton>(R.id.add_merchant_fab)!!
                            .show()
                    }
                }
            })
    }

    private fun onMerchantFabClicked(service: ServiceLevel, view: View) {
        // Opens the order form for this service id, with null as the second route argument.
        mRouter.navigateTo(
            OrderFormStep(
                service.id,
                null
            )
        )
    }
    //endregion

    private fun addSearchField() {
        // The search field is constrained below the toolbar chip group and prefilled with the
        // presenter's current query. Its callback forwards the text to mPresenter.search.
        val searchView = SearchFieldView(requireContext())
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        lp.topToBottom = R.id.toolbar_chip_group
        searchView.setupView(mPresenter.getQuery(), lp) {
            mPresenter.search(it)
        }
        // topToBottom only takes effect because the parent is the ConstraintLayout with id
        // container.
        this.view?.findViewById<ConstraintLayout>(R.id.container)!!.addView(searchView)
    }

    private fun addServiceButton(service: ServiceLevel) {
        // Builds a full-width button pinned to the bottom of the coordinator, with 18 dp corners
        // and 15 dp margins.
        val button = MaterialButton(requireContext())
        button.cornerRadius = requireContext().dpToPx(18)
        button.text = service.title
        // Wraps the single service in a list so showServicesDialog can show it as a one-entry
        // dialog.
        val serviceList = listOf(service)
        val listener = View.OnClickListener { view ->
            showServicesDialog(
                serviceList,
                view
            )
        }
        button.setOnClickListener(listener)
        this.view?.findViewById<CoordinatorLayout>(R.id.coordinator)!!.addView(button)
        val lp = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(requireContext().dpToPx(15))
        lp.gravity = Gravity.BOTTOM
        button.layoutParams = lp
    }

    private fun showServicesDialog(servicesList: List<ServiceLevel>, view: View) {
        // Titles keep the list order, so the clicked index i maps straight back to servicesList[i]
        // for the id.
        val serviceTitles = servicesList.map { it.title }.toTypedArray()
        val services = MaterialAlertDialogBuilder(requireContext())
            .setItems(serviceTitles) { dialogInterface, i ->
                val selectedServiceId = servicesList[i].id
                mRouter.navigateTo(OrderFormStep(selectedServiceId, null))
            }
            .create()
        // setDimAmount runs after create() so that the dialog window exists. 0.8 gives a strong
        // backdrop dim.
        services.window?.setDimAmount(0.8f)
        services.show()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads the item at position from the adapter's data and casts it to Provider. That item
        // must be a Provider, or the cast throws.
        val provider = (this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)?.adapter as ProvidersAdapter).data[position] as Provider
        mRouter.navigateTo(
            CommunityRoute(
                provider.community.id,
                communityType = Community.CommunityTypeCode.PROVIDER,
                title = provider.community.title
            )
        )
    }

    private fun onHeaderClicked(view: View) {
        // Gets the router from the Kodein container rather than mRouter, then opens the map of
        // this category's providers.
        val router: Router by App.kodein.instance()
        router.navigateTo(ProvidersOnMapScreen(mPresenter.category))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Syncs the arguments before inflation, so the presenter knows its category before
        // onViewCreated and the later view callbacks run.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_category_providers, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the dot animation so it does not keep running after the view is gone.
        geoJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A geo request starts only when the presenter is not attached. Otherwise no location
        // request is made here.
        if (!mPresenter.isAttached()) {
            tryRequestGeo()
        }
        // The FAB stays hidden until showMerchantFab supplies a service.
        this.view?.findViewById<View>(R.id.add_merchant_fab)!!.visible = false
        val baseAdapter = ProvidersAdapter(requireContext())
        // One column in portrait and two in landscape. For example, a rotated phone shows
        // providers in pairs.
        val layoutManager = if (resources.configuration.orientation
            == Configuration.ORIENTATION_PORTRAIT
        ) {
            GridLayoutManager(context, 1)
        } else {
            GridLayoutManager(context, 2)
        }
        // The fragment acts as both the item-click listener and the load-more listener, which lead
        // to onItemClick and onLoadMoreRequested.
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!.setUpAdapter(
            baseAdapter,
            this,
            this,
            layoutManager
        )
        if (FlavorConfig.QUERY_SEARCH_IN_PROVIDERS_SCREEN) addSearchField()
        if (FlavorConfig.HIDE_DELIVERY_PREORDER_TABS_IN_PROVIDERS_SCREEN) {
            this.view?.findViewById<ChipGroup>(R.id.delivery_chip_group)!!.visibility = View.GONE
        } else {
            this.view?.findViewById<ChipGroup>(R.id.delivery_chip_group)!!.visibility = View.VISIBLE
        }
    }

    override fun bindCategoryHeader() {
        val category = mPresenter.category
        this.view?.findViewById<Chip>(R.id.delivery_chip)!!.visibility =
            if (category.withDelivery) View.VISIBLE else View.GONE
        this.view?.findViewById<Chip>(R.id.preorder_chip)!!.visibility =
            if (category.withPreorder) View.VISIBLE else View.GONE

        // The group is hidden unless the category supports both delivery and preorder. This can
        // override the VISIBLE set in onViewCreated.
        if (!category.withDelivery || !category.withPreorder) {
            this.view?.findViewById<ChipGroup>(R.id.delivery_chip_group)!!.visibility = View.GONE
        }

        // Id of the chip that should stay checked. The change listener below captures and updates
        // it.
        var remembered: Int
        // NO_ID means no chip is checked yet. In that case the first page is loaded and the chip
        // defaults to delivery, or to preorder when withDelivery is false.
        if (this.view?.findViewById<ChipGroup>(R.id.delivery_chip_group)!!.checkedChipId == View.NO_ID) {
            mPresenter.loadPage()
            remembered = if (!mPresenter.category.withDelivery) R.id.preorder_chip
            else R.id.delivery_chip
        } else {
            remembered = this.view?.findViewById<ChipGroup>(R.id.delivery_chip_group)!!.checkedChipId
        }

        val adapter =
            this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)?.adapter as ProvidersAdapter
        val tagsHeaderView = CategoryTagsHeaderView(requireContext())
        // Passes whether the flavor's home screen is something other than CATEGORY_PROVIDERS, and
        // whether delivery is the remembered chip.
        tagsHeaderView.bindCategory(
            mPresenter.category,
            mPresenter,
            false,
            FlavorConfig.homeScreenType != FlavorMainScreen.CATEGORY_PROVIDERS,
            ::onHeaderClicked,
            remembered == R.id.delivery_chip
        )
        adapter.setHeaderView(tagsHeaderView)

        this.view?.findViewById<ChipGroup>(R.id.delivery_chip_group)!!
            .setOnCheckedChangeListener { group, checkedId ->
                if (checkedId != View.NO_ID) {
                    // The preorder chip shows the header's auth button and sets the PRE_ORDER
                    // type. Any other chip hides the button and sets DELIVERY. Both cases then
                    // reload the page.
                    remembered = checkedId
                    if (remembered == R.id.preorder_chip) {
                        tagsHeaderView.findViewById<MaterialButton>(R.id.button_providers_auth)!!.visibility =
                            View.VISIBLE
                        mPresenter.setOrderType(CategoryProvidersPresenter.OrderType.PRE_ORDER)
                    } else {
                        tagsHeaderView.findViewById<MaterialButton>(R.id.button_providers_auth)!!.visibility =
                            View.GONE
                        mPresenter.setOrderType(CategoryProvidersPresenter.OrderType.DELIVERY)
                    }
                    mPresenter.loadPage()
                }
                // an unchecked group falls back to the last selected chip
                group.check(remembered)
            }
        // The listener is attached before this check, so this check can trigger it, which sets the
        // order type and calls loadPage.
        this.view?.findViewById<ChipGroup>(R.id.delivery_chip_group)!!.check(remembered)

        // Chip labels come from the category, so they are set on every bind.
        this.view?.findViewById<Chip>(R.id.preorder_chip)!!.text =
            mPresenter.category.titleForPreorder()
        this.view?.findViewById<Chip>(R.id.delivery_chip)!!.text =
            mPresenter.category.titleForDelivery()
    }

    override fun addServiceLevel(service: ServiceLevel, position: ProvidersView2.ServicePosition) {
        // TOP binds the service into the list header, if one exists. BOTTOM adds a bottom button.
        // Any other position does nothing here.
        if (position == ProvidersView2.ServicePosition.TOP) {
            val adapter =
                this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)?.adapter as ProvidersAdapter
            adapter.getTagsHeaderView()?.bindServiceHeader(service, mPresenter.getOrderType())
        } else if (position == ProvidersView2.ServicePosition.BOTTOM) {
            addServiceButton(service)
        }
    }

    override fun onLocationReady() {
        // Runs after the location requested in onViewCreated becomes available, and loads all of
        // the presenter's data.
        mPresenter.loadAllData()
    }

    override fun onRegisterServiceRequested(
        communityId: String,
        basketServiceTitle: String,
        registerServicePosition: ProvidersView2.ServicePosition
    ) {
        // Only the TOP position is handled, by showing the providers button in the header. Other
        // positions are ignored.
        if (registerServicePosition == ProvidersView2.ServicePosition.TOP) {
            val adapter =
                this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)?.adapter as ProvidersAdapter
            adapter.getTagsHeaderView()?.showProvidersButton(
                communityId,
                basketServiceTitle,
                mPresenter.getOrderType()
            )
        }
    }

    override fun showMerchantFab(service: ServiceLevel) {
        setupMerchantFab(service)
    }

    override fun onRefresh() {
        // Clears the loading and error frames when a refresh starts.
        hideLoadingAndErrorFrame()
    }

    override fun openCommunityScreen(community: Community) {
        // Looks for a MainTabsFragment among the activity's fragments and opens the community
        // there with the back button hidden. If none is found, nothing happens.
        val fragment = activity?.supportFragmentManager?.fragments?.find { it is MainTabsFragment }
        (fragment as? MainTabsFragment)?.apply {
            showScreen(
                CommunityRoute(
                    community.id,
                    hideBackButton = true,
                    title = community.title
                )
            )
        }
    }

    override fun showEmptyView() {
        // Shows the list's empty view and then puts the loading frame over it.
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!.showEmptyView()
        showLoadingFrame()
    }

    override fun showError4(error: ErrorResponse.Code) {
        // Shows the error frame without a retry action.
        showErrorFrame(error)
    }

    override fun showRequestError(error: ErrorResponse.Code) {
        // Shows the error frame with a retry that reloads all data.
        showErrorFrame(error, false, ::onErrorRetryClicked)
    }

    override fun showError(error: ErrorResponse.Code) {
        // Shows the error inline in the list and leaves the frames untouched.
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!.showError(error)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!
            .showFatalError(error)
        // Shows the error both in the list and in the frame. The second argument is true only for
        // AUTH_ERROR, and the retry reloads all data.
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, ::onAuthRetryClicked)
    }

    override fun showLoading2() {
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!.showLoading2()
        // Switches to the list's own loading indicator and removes the full-screen frames.
        hideLoadingAndErrorFrame()
    }

    override fun hideLoading4() {
        // Despite its name, this shows the loading frame.
        showLoadingFrame()
    }

    override fun showGeoCode(geoCode: GeoCodeMock) {
        // geoJob writes to the same TextView, so if it is still running, its next tick overwrites
        // this text. hideLoading must come first.
        this.view?.findViewById<TextView>(R.id.geo_status_text_view)!!.text = geoCode.text
    }

    override fun onLoadMoreRequested() {
        // Paging is owned by the presenter. The list only reports that more items are needed.
        mPresenter.loadNextPage()
    }

    override fun showItems(list: List<PaginationItem>) {
        // Makes the list visible and hands the new items to the adapter, together with
        // onMerchantClicked as the merchant callback.
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!.visibility = View.VISIBLE
        (this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)?.adapter as ProvidersAdapter)
            .setData(list, ::onMerchantClicked)
    }

    override fun showPageNumber(page: Int) {
        // Forwards the page number to the paging list for display.
        this.view?.findViewById<BasePagingRecyclerView>(R.id.paging_recycler_view)!!
            .showPageNumber(page)
    }

    private fun onErrorRetryClicked(view: View) {
        // Retry after a request error restarts the full data load.
        mPresenter.loadAllData()
    }

    private fun onAuthRetryClicked(view: View) {
        // Retry after a fatal or auth error also restarts the full data load.
        mPresenter.loadAllData()
    }

    override fun resetSearch() {
        // Returns early when the view is gone. The search field may be absent when the flavor does
        // not add it, so both lookups are null-safe.
        this.view ?: return
        val searchField: EditText? =
            this.view!!.findViewById(R.id.providers_search_field_id)
        searchField?.text?.clear()
        // Clears tag selection in the category model as well as in the header view, so later loads
        // do not use old tags.
        mPresenter.category.tags.forEach { it.isSelected = false }
        val tagsHeaderView =
            this.view!!.findViewById<CategoryTagsHeaderView>(R.id.providers_category_tags_layout)
        tagsHeaderView?.clearSelectedTag()
    }

    private fun onMerchantClicked(view: View) {
        // Passed to the adapter in showItems. A merchant click clears the presenter's filters.
        mPresenter.clearFilters()
    }
}
