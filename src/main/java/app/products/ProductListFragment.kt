/*
 * Shows a provider's products as a sectioned list with section tabs, and lets the user build a
 * basket or switch products on and off sale. The presenter drives it: it calls showSections and
 * showProducts with loaded data, and later reports selling results through the show*Selling*
 * callbacks, which update one row each. Row taps arrive in onItemChildClick, which changes the
 * basket and opens a product dialog or a weight picker. Tabs and list stay in step both ways: a
 * tab tap scrolls to its section header, and an idle scroll selects the tab of the top visible
 * row. The presenter must be assigned before onCreateView, and onViewCreated must run before
 * showProducts, because both read lateinit fields set there.
 */
package app.products

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.orders.BasketFormScreen
import app.resources.ResourceIds
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.products.ProductSection
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.ScrollFadeFragment
import com.dorsatix.android.layers.feed.TopSmoothScrollLayoutManager
import com.dorsatix.android.layers.products.ProductsRecyclerView
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

/**
 * Acts as the presenter's view, exposes the basket key it was opened with, and handles clicks on
 * controls inside list rows.
 */
class ProductListFragment : ScrollFadeFragment(), ProductListView, BasketKeyProvider, BaseQuickAdapter.OnItemChildClickListener {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation so the presenter's savedArguments are ready when showProducts
        // later reads them; an unassigned mPresenter throws here.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_products_list, container, false)
    }

    /**
     * Set from the arguments in onViewCreated; reading it earlier throws.
     */
    override lateinit var basketKey: String
    /**
     * On a new-order screen the payment button is shown and wired, and retry offers the exit
     * dialog; otherwise the button stays hidden.
     */
    private var newOrderScreen: Boolean = true

    /**
     * Built in onViewCreated; the scroll listener removes and re-adds this same instance, so it
     * must not be replaced while the list is shown.
     */
    private lateinit var onTabSelectedListener: TabSelectListener

    // Scrolls the list to the section that belongs to the selected tab
    class TabSelectListener(private val recyclerView: RecyclerView) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val adapter = recyclerView.adapter as ProductListAdapter
            // The tag is the section id set in showSections; a null index means no header for that
            // section, so nothing scrolls.
            val pos = adapter.findHeaderIndex(tab.tag as String)
            pos?.let { recyclerView.smoothScrollToPosition(it) }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }

    lateinit var mPresenter: ProductListPresenter

    private val basket: Basket
        /**
         * The getter calls getBasket() on every read, so each use sees the current basket; the
         * JvmName keeps this getter from clashing on the JVM with the inherited getBasket().
         */
        @JvmName("currentBasket") get() = getBasket()

    /**
     * Held weakly so the fragment does not keep a closed popup alive; it starts empty, so the
     * first dismiss does nothing.
     */
    private var weightPopupRef: WeakReference<PopupWindow> = WeakReference(null)

    /**
     * The item-building coroutine runs on GlobalScope, not the view's lifecycle, so it is tracked
     * here to be cancelled.
     */
    private var buildItemsJob: Job? = null

    override fun getParentPaddingTop() = 90

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops a pending build from calling view!! after the view is gone.
        buildItemsJob?.cancel()
        buildItemsJob = null
        // The weight popup is anchored to a row of the destroyed view, so it is closed with it.
        weightPopupRef.get()?.dismiss()
    }

    override fun retry() {
        val recycler = view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler)
        val adapter = recycler.adapter as ProductListAdapter
        adapter.notifyDataSetChanged()
        // Visible only when the total is above zero on a new-order screen, e.g. a total of 0 hides
        // it even there.
        view!!.findViewById<MaterialButton>(ResourceIds.paymentButton).visibility =
            if (basket.getTotal() > 0f && newOrderScreen) View.VISIBLE else View.GONE
        view!!.findViewById<MaterialButton>(ResourceIds.paymentButton).text = getString(R.string.go_payment_s, basket.formatTotal())
        view!!.findViewById<MaterialButton>(ResourceIds.paymentButton).isEnabled = basket.getProducts().isNotEmpty()
        // With products in the basket on a new-order screen, back shows a confirm dialog whose
        // callback logs the basket as cancelled, with item count and ruble total; otherwise the
        // plain toolbar back handler is attached.
        when {
            basket.getProducts().isNotEmpty() && newOrderScreen -> {
                val title = getString(R.string.confirm_exit_title)
                val msg = getString(R.string.basket_leave_dialog_message)
                showExitDialog(title, msg) {
                    Crabalytics.logEvent(
                        Crabalytics.Event.basket_canceled,
                        AUtil.getBasketGoodsCount(basket),
                        AUtil.getBasketGoodTotalRub(basket)
                    )
                }
            }
            else -> attachToolbarBackListener()
        }
    }

    override fun showLoading() = showLoadingFrame(message = getString(R.string.loading_products))

    override fun hideLoading() = hideLoadingAndErrorFrame()

    override fun showError(error: ErrorResponse.Code) = showErrorFrame(error)

    override fun showSellingProgress(productId: String) {
        val recycler = view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler)
        val adapter = recycler.adapter as ProductListAdapter
        // Header rows have a null t and are skipped by the safe call; if no row has this id, first
        // throws NoSuchElementException.
        adapter.data.first { it.t?.id == productId }.let { item ->
            item.t.loadingState = true
            // indexOf gives the row's adapter position so only that row is redrawn with its
            // spinner.
            adapter.notifyItemChanged(adapter.data.indexOf(item))
        }
    }

    override fun showStartSellingSuccess(productId: String) {
        val recycler = view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler)
        val adapter = recycler.adapter as ProductListAdapter
        adapter.data.first { it.t?.id == productId }.let { item ->
            item.t.loadingState = false
            // Clearing stopped marks the product as on sale again once the server confirms.
            item.t.stopped = false
            adapter.notifyItemChanged(adapter.data.indexOf(item))
        }
    }

    override fun showStartSellingError(productId: String, error: ErrorResponse.Code) {
        val recycler = view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler)
        val adapter = recycler.adapter as ProductListAdapter
        adapter.data.first { it.t?.id == productId }.let { item ->
            item.t.loadingState = false
            adapter.notifyItemChanged(adapter.data.indexOf(item))
            val message = error.message
            // The toast is shown only while the fragment has an activity.
            activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() } }
        }
    }

    override fun showStopSellingSuccess(productId: String) {
        val recycler = view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler)
        val adapter = recycler.adapter as ProductListAdapter
        adapter.data.first { it.t?.id == productId }.let { item ->
            item.t.loadingState = false
            // Setting stopped marks the product as off sale after the server confirms.
            item.t.stopped = true
            adapter.notifyItemChanged(adapter.data.indexOf(item))
        }
    }

    override fun showStopSellingError(productId: String, error: ErrorResponse.Code) {
        val recycler = view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler)
        val adapter = recycler.adapter as ProductListAdapter
        adapter.data.first { it.t?.id == productId }.let { item ->
            item.t.loadingState = false
            adapter.notifyItemChanged(adapter.data.indexOf(item))
            val message = error.message
            activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() } }
        }
    }

    override fun showSections(list: List<ProductSection>) {
        // Only root sections (null parentId) become tabs; rows of nested sections find their tab
        // through rootParentId in the scroll listener.
        val rootLevelSections = list.filter { it.parentId == null }
        rootLevelSections.forEach { sec ->
            view!!.findViewById<TabLayout>(ResourceIds.sectionTabs).addTab(
                view!!.findViewById<TabLayout>(ResourceIds.sectionTabs).newTab().apply {
                    this.text = sec.getOriginalTitle()
                    // The section id stored as tag is what both TabSelectListener and the scroll
                    // listener match against.
                    this.tag = sec.id
                })
        }
        // A single root section gives one tab, which is hidden; two or more show the strip.
        if (view!!.findViewById<TabLayout>(ResourceIds.sectionTabs).tabCount < 2)  view!!.findViewById<TabLayout>(ResourceIds.sectionTabs).setVisibility(View.GONE) else  view!!.findViewById<TabLayout>(ResourceIds.sectionTabs).setVisibility(View.VISIBLE)
    }

    override fun showProducts(list: List<Product>, sections: List<ProductSection>) {
        // A new adapter replaces the old one on each call; the flag from the community decides
        // whether rows offer selling controls.
        val adapter = ProductListAdapter(basket.provider.community.canControlSelling(), basketKey).apply {
            setOnItemChildClickListener(this@ProductListFragment)
        }
        val recycler = view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler)
        recycler.adapter = adapter
        // Setup selected tab scrolling
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val tabLayout = view?.findViewById<TabLayout>(ResourceIds.sectionTabs) ?: return // Tab list is not shown
                // The tab listener is detached while tabs are selected from here, so the list is not scrolled back
                tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
                // While the list is dragging or settling the method returns with the tab listener
                // removed, so tab selection does not start a scroll until the list is idle again.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }
                val lm = recycler.layoutManager as LinearLayoutManager
                // Position of the first fully visible row; getItem yields null for an out-of-range
                // position and the listener returns.
                val firstPartiallyVisibleItemPos = lm.findFirstCompletelyVisibleItemPosition()
                val item = adapter.getItem(firstPartiallyVisibleItemPos) as BasketProductsAdapter.ProductItem? ?: return
                // The current tab is skipped so it is not selected again.
                val currentTab = tabLayout.selectedTabPosition
                // Both headers and product rows are matched to a tab by rootParentId, the id of
                // their root section.
                if (item.isHeader) {
                    // Scrolling header
                    for (i in 0..tabLayout.tabCount) {
                        if (i != currentTab && tabLayout.getTabAt(i)?.tag
                                .toString() == item.rootParentId
                        ) {
                            tabLayout.getTabAt(i)!!.select() // Select tab
                        }
                    }
                } else {
                    // Scrolling product cell
                    for (i in 0..tabLayout.tabCount) {
                        if (i != currentTab && tabLayout.getTabAt(i)?.tag
                                .toString() == item.rootParentId
                        ) {
                            tabLayout.getTabAt(i)!!.select() // Select tab
                        }
                    }
                }
                // Re-attached only after the programmatic selection, so that selection did not
                // scroll the list back.
                tabLayout.addOnTabSelectedListener(onTabSelectedListener)
            }
        })
        // Attaches the listener so user tab taps scroll to sections.
        view!!.findViewById<TabLayout>(ResourceIds.sectionTabs).addOnTabSelectedListener(onTabSelectedListener)
        // Cancelling an older build keeps its stale result from overwriting the newer list.
        buildItemsJob?.cancel()
        buildItemsJob = GlobalScope.launch(Dispatchers.Main) {
            // Items are built off the main thread; setNewData then runs back on Main, where the
            // adapter may be touched.
            val newList = withContext(Dispatchers.Default) {
                BasketProductsAdapter.buildItems(sections, list)
            }
            adapter.setNewData(newList)
            // savedArguments comes from syncArguments in onCreateView; if a product id was passed
            // and found, the list scrolls to it, and an index of -1 means no scroll.
            mPresenter.savedArguments!!.getString("SCROLL_TO_PRODUCT_ID_EXTRA")?.let { productId ->
                val itemIndex = adapter.data.indexOfFirst { it.t?.id == productId }
                if (itemIndex >= 0) {
                    view!!.findViewById<ProductsRecyclerView>(ResourceIds.recycler).smoothScrollToPosition(itemIndex)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are required; a missing basket key throws here.
        basketKey = arguments!!.getString("BASKET_KEY_EXTRA")!!
        newOrderScreen = arguments!!.getBoolean("NEW_ORDER_SCREEN")
        val list = this.view!!.findViewById<RecyclerView>(ResourceIds.recycler)
        onTabSelectedListener = TabSelectListener(list)
        // The scroll listener casts this manager to LinearLayoutManager, so any replacement must
        // keep that type.
        view.findViewById<ProductsRecyclerView>(ResourceIds.recycler).layoutManager = TopSmoothScrollLayoutManager(requireContext())
        if (newOrderScreen) {
            view.findViewById<MaterialButton>(ResourceIds.paymentButton).setOnClickListener {
                onOrderButtonClick(it)
            }
        } else {
            view.findViewById<MaterialButton>(ResourceIds.paymentButton).visibility = View.GONE
        }
        // Data is requested only when the presenter reports it is not attached.
        if (!mPresenter.isAttached()) {
            mPresenter.loadData()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        adapter as ProductListAdapter
        val productItem = adapter.getItem(position) as BasketProductsAdapter.ProductItem?

        val product = productItem?.t ?: return
        // Count and basketProducts are read before this click changes the basket, so later
        // branches see the earlier state.
        val count = basket.getTotalCount(product)
        val basketProducts = basket.findItemsById(product.id)
        when (view.id) {
            // Products with accessories are added and then opened in the accessories dialog,
            // passed as JSON with the basket key.
            R.id.product_add_btn -> if (product.hasAccessories) {
                basket.add(product)
                val bundle: Bundle = Bundle().apply {
                    putString("JSON_MODEL_EXTRA", Gson().toJson(product))
                    putString("BASKET_KEY_EXTRA", basketKey)
                    putString("DIALOG_START_ACTION", "D_PRODUCT_ACCESSORIES")
                }
                showFragmentDialog(bundle)
            } else {
                basket.add(product)
                weightPopupRef.get()?.dismiss()
                // The picker opens only if the weighted product was already in the basket before
                // this tap: a first add finds basketProducts empty and shows no picker.
                if (product.weighted && basketProducts.isNotEmpty()) {
                    weightPopupRef = WeakReference(
                        WeightPickerPopup.show(
                            requireContext(),
                            basketProducts.first().product,
                            basketKey,
                            view
                        )
                    )
                }
            }
            R.id.product_remove_btn -> {
                basket.removeProduct(product)
                // After a removal that leaves some quantity of a weighted product, the picker
                // reopens for the entry found before removal.
                if (basket.getTotalCount(product) > 0f && product.weighted) {
                    weightPopupRef.get()?.dismiss()
                    weightPopupRef = WeakReference(
                        WeightPickerPopup.show(
                            requireContext(),
                            basketProducts.first().product,
                            basketKey,
                            view
                        )
                    )
                }
            }
            R.id.product_edit_btn -> {
                val bundle: Bundle = Bundle().apply {
                    putString("JSON_MODEL_EXTRA", Gson().toJson(product))
                    putString("BASKET_KEY_EXTRA", basketKey)
                    putString("DIALOG_START_ACTION", "D_PRODUCT_ACCESSORIES")
                }
                showFragmentDialog(bundle)
            }
            R.id.content -> {
                // Tapping the row adds one unit only when none is in the basket yet (count 0),
                // then opens the same dialog.
                if (count == 0f) {
                    basket.add(product)
                }
                val bundle: Bundle = Bundle().apply {
                    putString("JSON_MODEL_EXTRA", Gson().toJson(product))
                    putString("BASKET_KEY_EXTRA", basketKey)
                    putString("DIALOG_START_ACTION", "D_PRODUCT_ACCESSORIES")
                }
                showFragmentDialog(bundle)
            }
            R.id.stop_selling_btn -> {
                (view.parent as EasySwipeMenuLayout).resetStatus()
                mPresenter.stopSellingProduct(product.id)
            }
            R.id.for_selling_btn -> {
                (view.parent as EasySwipeMenuLayout).resetStatus()
                mPresenter.startSellingProduct(product.id)
            }

        }
    }

    private fun onOrderButtonClick(view: View) {
        // Ordering is blocked when the total is below the provider's minimum and there are no
        // promo items: a total of 300 against a minimum of 500 shows the warning, but any promo
        // item lets it pass.
        if (basket.getTotal() < basket.provider.priceFrom() && basket.getPromoItems().isEmpty()) {
            androidx.appcompat.app.AlertDialog.Builder(requireContext()).apply {
                this.setMessage(String.format(getString(R.string.order_sum_lower_min_price_warning), basket.provider.priceFrom().toString(), basket.provider.currency?.shortTitle))
                setPositiveButton(android.R.string.ok, this@ProductListFragment::dismissDialog)
            }.show()
        } else {
            router.navigateTo(BasketFormScreen(basketKey))
        }
    }

    /**
     * Matches the dialog click listener signature; the button index is ignored.
     */
    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
