/*
 * Shows a category's providers as a paged grid. A presenter drives the screen through the
 * ProvidersView2 callbacks, and user actions are passed back to it: chip changes, search queries,
 * retries and load-more requests. The presenter must be assigned before onCreateView, which syncs
 * arguments into it. onViewCreated installs the grid adapter, and later callbacks such as
 * bindCategoryHeader, showItems and onItemClick cast the recycler's adapter back to
 * ProvidersLightAdapter. A Ref.IntRef shared between bindCategoryHeader and onOrderTypeChanged
 * holds the chip that should stay checked, so the delivery/preorder selection is never left empty.
 */
package app.events.providers

import com.chad.library.adapter.base.BaseQuickAdapter as BaseQuickAdapter2
import com.chad.library.adapter.base.BaseViewHolder
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.core.view.setMargins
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
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.resources.ResourceIds
import app.navigation.screens.OrderFormStep
import app.navigation.screens.ProvidersOnMapScreen
import app.community.navigation.CommunityRoute
import app.drawer.MainTabsFragment
import app.util2.dpToPx
import kotlin.jvm.internal.Ref
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.terrakok.cicerone.Router
import com.dorsatix.android.layers.providers.CategoryTagsHeaderView
import com.dorsatix.android.layers.providers.SearchFieldView
import app.events.providers.ProvidersAdapter2 as ProvidersLightAdapter
import org.kodein.di.generic.instance

class CategoryProvidersFragment2 : AbsLoadingAndErrorFragment(), ProvidersView2,
    BaseQuickAdapter2.OnItemClickListener, BaseQuickAdapter2.RequestLoadMoreListener {
    /**
     * Must be set before onCreateView runs, because onCreateView calls syncArguments on it and
     * every later callback reads it without a check.
     */
    lateinit var mPresenter : CategoryProvidersPresenter


    /**
     * The field starts with the presenter's current query, and each query it reports is passed to
     * mPresenter.search. Its top is constrained to the bottom of toolbar_chip_group, so that chip
     * group must be in the same ConstraintLayout root.
     */
    private fun addSearchField() {
        val searchView = SearchFieldView(requireContext())
        val lp  = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // position the search field relative to the chip group
        lp.topToBottom = R.id.toolbar_chip_group
        searchView.setupView(mPresenter.getQuery(), lp) { query ->
            mPresenter.search(query)
        }

        requireView().findViewById<ConstraintLayout>(ResourceIds.providers_category_root).addView(searchView)
    }

    /**
     * Adds a full-width button with an 18dp corner radius at the bottom of the coordinator, with
     * 15dp margins on every side. Its layout params are set after addView, so they replace the
     * defaults the view was added with. A click opens a chooser built from a one-element list
     * holding only this level.
     */
    private fun addServiceButton(level: ServiceLevel) {
        val button = MaterialButton(requireContext())
        button.cornerRadius = requireContext().dpToPx(18)
        button.text = level.title
        val serviceList = listOf(level)
        button.setOnClickListener{ view ->
            onServiceButtonClick(serviceList, view)
        }
        requireView().findViewById<CoordinatorLayout>(ResourceIds.providers_coordinator).addView(button)
        val p  = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(requireContext().dpToPx(15))
            gravity = Gravity.BOTTOM
        }


        button.layoutParams = p
    }

    /**
     * The dialog lists the titles in the same order as serviceList, so the index the dialog
     * reports maps straight back to the matching ServiceLevel.
     */
    private fun onServiceButtonClick(serviceList: List<ServiceLevel>, view: View) {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setItems(
            serviceList.map<ServiceLevel, CharSequence> { serviceLevel -> serviceLevel.title }.toTypedArray(),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    onServiceLevelChosen(serviceList,dialog,which)
                }

            }

        ).setBackground(ColorDrawable(Color.parseColor("#000000"))).show()
    }

    /**
     * which is the tapped row's index. With a one-item list it is always 0.
     */
    private fun onServiceLevelChosen(serviceList: List<ServiceLevel>, dialog: DialogInterface, which: Int) {
        val serviceId= serviceList[which].id
        router.navigateTo(OrderFormStep(serviceId, null))
    }

    /**
     * Resolves a Router from App.kodein here and opens the map of providers for the presenter's
     * current category.
     */
    private fun onOrderClick(view: View) {
        val router: Router by App.kodein.instance()
        router.navigateTo(ProvidersOnMapScreen(mPresenter.category))
    }



    /**
     * A ChipGroup reports View.NO_ID when its checked chip is unchecked. In that case checkedItem
     * keeps its old id and the final check re-selects that chip, so one order type always stays
     * chosen. For example, tapping an already-checked preorder chip unchecks it, and the chip
     * comes straight back. A real change stores the new id, shows the preorder button only for the
     * preorder chip, sets the matching order type and reloads the page.
     */
    private fun onOrderTypeChanged(
        newCheckedId: Int,
        chipGroup: ChipGroup,
        headerView: CategoryTagsHeaderView,
        checkedItem: Ref.IntRef
    ) {
        if (newCheckedId != View.NO_ID) {
            checkedItem.element = newCheckedId
            if (newCheckedId == R.id.preorder_chip) {
                headerView.findViewById<MaterialButton>(ResourceIds.preorder_button).visibility =
                    View.VISIBLE
                mPresenter.setOrderType(CategoryProvidersPresenter.OrderType.PRE_ORDER)
            } else {
                headerView.findViewById<MaterialButton>(ResourceIds.preorder_button).visibility = View.GONE
                mPresenter.setOrderType(CategoryProvidersPresenter.OrderType.DELIVERY)
            }
            mPresenter.loadPage()
        }
        chipGroup.check(checkedItem.element)
    }

    private fun onRetryClick(view: View) {
        mPresenter.loadAllData()
    }

    private fun onLoadMoreClick(view: View) {
        mPresenter.clearFilters()
    }

    /**
     * Binds the FAB's title and click to the given level. A scroll listener hides the FAB while
     * the list scrolls down (dy > 0) and shows it again on upward scrolls (dy < 0); a zero dy
     * changes nothing.
     */
    private fun bindMerchantFab(merchantButton: ServiceLevel) {
        val fab = requireView().findViewById<ExtendedFloatingActionButton>(ResourceIds.add_merchant_fab)
        fab.text = merchantButton.title
        fab.setOnClickListener { view ->
            onMerchantFabClick(merchantButton, view)
        }
        val recyclerView = requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    if (requireView().findViewById<View>(ResourceIds.add_merchant_fab).isVisible) {
                        requireView().findViewById<ExtendedFloatingActionButton>(ResourceIds.add_merchant_fab)
                            .hide()
                    }
                }
                if (dy < 0) {
                    if (!requireView().findViewById<View>(ResourceIds.add_merchant_fab).isVisible) {
                        requireView().findViewById<ExtendedFloatingActionButton>(ResourceIds.add_merchant_fab)
                            .show()
                    }
                }
            }
        })
    }

    /**
     * Opens the order form for the merchant level's id, with no second argument.
     */
    private fun onMerchantFabClick(merchantButton: ServiceLevel, view: View) {
        router.navigateTo(OrderFormStep(merchantButton.id, null))
    }


    override fun showMerchantFab(service: ServiceLevel) {
        bindMerchantFab(service)
    }

    /**
     * Each chip is shown only if the category supports its order type. If no chip is checked yet,
     * it loads a page and picks the default chip: delivery, unless the category has no delivery,
     * then preorder. Otherwise the currently checked chip is kept. The header is told whether
     * delivery is the active type.
     */
    override fun bindCategoryHeader() {
        val checkedItem = Ref.IntRef()
        requireView()
            .findViewById<Chip>(ResourceIds.delivery_chip).visibility =
            if (mPresenter.category.withDelivery) View.VISIBLE else View.GONE
        requireView().findViewById<Chip>(ResourceIds.preorder_chip).visibility =
            if (mPresenter.category.withPreorder) View.VISIBLE else View.GONE


        if (requireView().findViewById<ChipGroup>(ResourceIds.order_type_chip_group).checkedChipId == View.NO_ID) {
            mPresenter.loadPage()
            if (!mPresenter.category.withDelivery) {
                checkedItem.element = R.id.preorder_chip
            } else {
                checkedItem.element = R.id.delivery_chip
            }
        } else {
            checkedItem.element = requireView().findViewById<ChipGroup>(ResourceIds.order_type_chip_group).checkedChipId
        }
        val adapter =
            requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).adapter as ProvidersLightAdapter
        val headerView = CategoryTagsHeaderView(requireContext())
        headerView.bindCategory(mPresenter.category,
            this.mPresenter,
            false,
            FlavorConfig.homeScreenType != FlavorMainScreen.CATEGORY_PROVIDERS,
            View.OnClickListener { view: View -> onOrderClick(view) },
            checkedItem.element == R.id.delivery_chip)

        // The listener is attached before check, so checking a chip that was not already checked
        // goes through onOrderTypeChanged. That sets the presenter's order type and loads a page.
        adapter.setHeaderView(headerView)
        requireView().findViewById<ChipGroup>(ResourceIds.order_type_chip_group).setOnCheckedChangeListener { chipGroup, i ->
            onOrderTypeChanged(i,chipGroup,headerView,checkedItem)
        }
        requireView().findViewById<ChipGroup>(ResourceIds.order_type_chip_group).check(checkedItem.element)

        requireView().findViewById<Chip>(ResourceIds.preorder_chip).text =
            mPresenter.category.titleForPreorder()
        requireView().findViewById<Chip>(ResourceIds.delivery_chip).text =
            mPresenter.category.titleForDelivery()
    }

    /**
     * Makes the list visible and hands the items to the adapter. The adapter's load-more click
     * clears the presenter's filters.
     */
    override fun showItems(list: List<PaginationItem>) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).visibility = View.VISIBLE
        val adapter =
            requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).adapter as ProvidersLightAdapter
        adapter.updateItems(list, { view -> onLoadMoreClick(view) })
    }

    /**
     * Returns early when the view is gone, since requireView would throw. Otherwise it clears the
     * search text, unselects every tag on the category model and clears the header's selected tag.
     * Each lookup tolerates a missing view.
     */
    override fun resetSearch() {
        if (view == null) return
        requireView().findViewById<EditText>(R.id.providers_search_field_id)?.text?.clear()
        for (tag in this.mPresenter.category.tags) {
            tag.isSelected = false
        }
        requireView().findViewById<CategoryTagsHeaderView>(R.id.providers_category_tags_layout)
            ?.clearSelectedTag()

    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    /**
     * Ignores the adapter parameter and reads the recycler's adapter instead. The item at position
     * must be a Provider, or the cast throws. It opens that provider's community as a
     * PROVIDER-type community.
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter2<*, *>?,
        view: View?,
        position: Int
    ) {
        val adapter =
            requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).adapter as ProvidersLightAdapter
        val community = (adapter.data[position] as Provider).community
        router.navigateTo(
            CommunityRoute(
                community.id,
                communityType = Community.CommunityTypeCode.PROVIDER,
                title = community.title
            )
        )
    }

    /**
     * Shows the error inside the list. showError4 instead covers the screen with the full error
     * frame.
     */
    override fun showError(error: ErrorResponse.Code) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).showError(error)
    }

    override fun showError4(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }

    override fun showRequestError(error: ErrorResponse.Code) {

    }



    /**
     * Puts the list into its empty state and also shows the loading frame.
     */
    override fun showEmptyView() {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).showEmptyView()
        showLoadingFrame()
    }

    override fun onRegisterServiceRequested(communityId: String, basketServiceTitle: String, registerServicePosition: ProvidersView2.ServicePosition) {
    }

    /**
     * The list shows its own loading state, and the full-screen loading/error frame is hidden so
     * only one indicator is visible.
     */
    override fun showLoading2() {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).showLoading2()
        hideLoadingAndErrorFrame()
    }


    override fun showGeoCode(geoCode: GeoCodeMock) {
    }

    /**
     * Only BOTTOM adds a button; TOP and NONE are ignored here.
     */
    override fun addServiceLevel(service: ServiceLevel, position: ProvidersView2.ServicePosition) {
        if (position == ProvidersView2.ServicePosition.BOTTOM)
        addServiceButton(service)
    }

    override fun hideLoading() {
    }

    override fun hideLoading4() {
        showLoadingFrame()
    }

    override fun showLoading() {
    }

    override fun showPageNumber(page: Int) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).showPageNumber(page)
    }

    /**
     * Opens the community through the first MainTabsFragment in the activity rather than through
     * the router. If the activity or that fragment is missing, nothing happens. No community type
     * is passed here, unlike onItemClick.
     */
    override fun openCommunityScreen(community: Community) {
        activity?.supportFragmentManager?.fragments?.filterIsInstance<MainTabsFragment>()?.firstOrNull()
            ?.showScreen(CommunityRoute(community.id,title = community.title))
    }

    override fun onRefresh() {
        hideLoadingAndErrorFrame()
    }

    /**
     * Shows the error both in the list and as a full-screen frame. AUTH_ERROR is flagged to the
     * frame, and its retry action reloads all data.
     */
    override fun showFatalError(error: ErrorResponse.Code) {
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).showFatalError(error)
        val authError = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, authError, { view: View -> onRetryClick(view) })
    }

    /**
     * Arguments are synced into the presenter before inflation, so it has them by the time
     * onViewCreated may call loadAllData.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mPresenter.syncArguments(this)
        return inflater.inflate(
            R.layout.fragment_category_providers_light, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data is loaded only when the presenter is not already attached, so a presenter that is
        // already attached is not asked to load again.
        if (!mPresenter.isAttached()) {
            mPresenter.loadAllData()
        }
        // the merchant fab starts hidden
        requireView().findViewById<View>(ResourceIds.add_merchant_fab).isVisible = false

        // The adapter's own load-more is turned off. The grid uses 2 columns in portrait and 3 in
        // any other orientation. The fragment is passed twice as the item-click and load-more
        // listener.
        val adapter: BaseQuickAdapter2<PaginationItem, BaseViewHolder> = ProvidersLightAdapter(requireContext())
        adapter.setEnableLoadMore(false)
        val manager: GridLayoutManager = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            GridLayoutManager(context,2)
        }
        else {
            GridLayoutManager(context,3)
        }
        requireView().findViewById<BasePagingRecyclerView>(ResourceIds.providers_recycler).setUpAdapter(adapter, this,this, manager)
        if (FlavorConfig.QUERY_SEARCH_IN_PROVIDERS_SCREEN ) {
            addSearchField()
        }
        if (FlavorConfig.HIDE_DELIVERY_PREORDER_TABS_IN_PROVIDERS_SCREEN) {
            requireView().findViewById<ChipGroup>(ResourceIds.order_type_chip_group).visibility = View.GONE
        }
        else {
            requireView().findViewById<ChipGroup>(ResourceIds.order_type_chip_group).visibility = View.VISIBLE
        }
    }


}
