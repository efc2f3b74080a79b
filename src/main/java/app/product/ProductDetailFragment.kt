/*
 * Shows one product's detail screen and lets the user change how many of that product are in a
 * basket and which accessories each copy carries. onViewCreated reads the basket key and the
 * product JSON from the arguments, fills in the static fields, and asks the presenter to load
 * data. The presenter answers through showAccessories, which wires the add and remove buttons and
 * builds one chip per basket entry with the product's id. The selected chip decides which entry
 * the accessory list edits and which entry the footer price shows. Weighted products open a
 * WeightPickerPopup anchored to a button, and only the latest popup is kept, through a weak
 * reference.
 */
package app.product

import com.arellomobile.mvp.presenter.InjectPresenter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.products.ProductAccessory
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.BottomDialogFragment
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import app.util2.PriceFormatter
import app.util2.loadGlideUrl as loadImage
import app.util2.setHtmlText
import java.lang.ref.WeakReference
import org.jetbrains.anko.firstChild
import org.kodein.di.generic.instance
import app.products.Basket
import app.products.BasketKeyProvider
import app.products.WeightPickerPopup

/**
 * Acts as the presenter's view, supplies basketKey to basket-aware helpers, and handles both row
 * clicks and the remove click from its own ProductAccessoryAdapter.
 */
class ProductDetailFragment : AbsLoadingAndErrorFragment(),
        ProductDetailView,
        BasketKeyProvider,
        BaseQuickAdapter.OnItemClickListener,
        ProductAccessoryAdapter.OnRemoveClickListener {

    companion object

    /**
     * Resolved lazily from the application's Kodein container and used only to build the product
     * image URL.
     */
    private val photoApi: IPhotoApi by App.appContext.instance()
    /**
     * Holds the open weight popup weakly, so it can be dismissed before a new one opens or when
     * the view is destroyed.
     */
    private var popupRef: WeakReference<PopupWindow?> = WeakReference(null)

    /**
     * Assigned in onViewCreated from the JSON argument; every handler reads it, so none can run
     * before that point.
     */
    private lateinit var mProduct: Product
    override lateinit var basketKey: String
    @InjectPresenter
    lateinit var mPresenter: ProductDetailPresenter

    /**
     * Calls getBasket() on each read instead of caching, so every use sees the basket that
     * getBasket() currently returns.
     */
    private val basket: Basket
        @JvmName("currentBasket") get() = getBasket()

    /**
     * Toggles the tapped accessory on the basket entry of the checked chip, then refreshes that
     * row and the footer price for that entry.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val adapter = adapter as ProductAccessoryAdapter
        val clickedItem = adapter.getItem(position) ?: return
        clickedItem.checked = !clickedItem.checked
        // Adapter positions include header views, so with one header the data item at position 2
        // is redrawn at adapter position 3.
        adapter.notifyItemChanged(position + adapter.headerLayout.childCount)
        val selectedChip = requireView().findViewById<ViewGroup>(R.id.chip_group)
                .findViewById<Chip>(requireView().findViewById<ChipGroup>(R.id.chip_group).checkedChipId)
        val basketItem = selectedChip.tag as Basket.BasketItem
        if (clickedItem.checked) {
            basketItem.addAccessory(clickedItem)
        } else {
            basketItem.removeAccessory(clickedItem.id)
        }
        EventBus.notifyAction(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)
        // Zero-based index of the entry among same-id entries, while chip labels are one-based:
        // the entry labelled 2 updates footer 1.
        val index = basket.findItemsById(mProduct.id).indexOf(basketItem)
        adapter.updateFooter(index, mProduct.currencyShortTitle, basketItem.product.getProductPrice(basketItem.isPromo())!!)

    }


    /**
     * Rebuilds the chip row from scratch, one chip per basket entry, and stores each entry in its
     * chip's tag so click handlers can recover it. The shown callers pass a non-empty list.
     */
    private fun buildChips(itemsWithSameId: List<Basket.BasketItem>) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.accessories_recycler)
        val adapter = recycler.adapter as ProductAccessoryAdapter
        requireView().findViewById<ChipGroup>(R.id.chip_group).removeAllViews()

        itemsWithSameId.forEach { basketItem ->
            val chip: Chip
            chip = Chip(context, null, R.style.Widget_MaterialComponents_Chip_Choice)
            chip.tag = basketItem
            // Labels are numbered from 1 in list order.
            chip.text = String.format(getString(R.string.product_position_d),
                    itemsWithSameId.indexOf(basketItem) + 1)
            // A generated id lets ChipGroup.check select this chip by id.
            chip.id = View.generateViewId()

            chip.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_selector_chip_text))
            chip.checkedIcon = null
            chip.isClickable = true
            chip.isCheckable = true
            chip.isFocusable = true
            chip.chipBackgroundColor = ContextCompat.getColorStateList(requireContext(), R.color.color_selector_chip_on_light)
            requireView().findViewById<ChipGroup>(R.id.chip_group).addView(chip)
            // On selection, every accessory row's checkbox is reset to match the tapped entry,
            // that chip is marked checked, and the footer shows the entry's price.
            chip.setOnClickListener { _ ->
                val selectedBasketItem = chip.tag as Basket.BasketItem
                adapter.data.forEach { adapterItem ->
                    adapterItem.checked = selectedBasketItem.hasAccessory(adapterItem.id)
                }
                adapter.notifyDataSetChanged()
                requireView().findViewById<ChipGroup>(R.id.chip_group)
                        .check(chip.id)
                val index = itemsWithSameId.indexOf(basketItem)
                adapter.updateFooter(index, mProduct.currencyShortTitle,
                        basketItem.product.getProductPrice(basketItem.isPromo())!!)
            }
        }
        // selecting the last chip refreshes the accessory list for it
        val view = requireView().findViewById<ViewGroup>(R.id.chip_group)
                .getChildAt(requireView().findViewById<ChipGroup>(R.id.chip_group).childCount - 1)
        // Runs the last chip's listener directly, so after every rebuild the newest entry is
        // selected.
        view.callOnClick()
    }

    /**
     * Removes the entry behind the checked chip from the basket and rebuilds the chips for the
     * entries that remain. When none remain it returns without touching the chips.
     */
    override fun onRemoveClick() {
        val selectedChip = requireView().findViewById<ViewGroup>(R.id.chip_group)
                .firstChild { child ->
                    return@firstChild (((child as Chip).isChecked))
                }
        val basketItem = selectedChip.tag as Basket.BasketItem
        basket.removeItem(basketItem)
        val itemsWithSameId = basket.findItemsById(mProduct.id)
        if (itemsWithSameId.isEmpty()) {
            return
        }
        buildChips(itemsWithSameId)
    }

    /**
     * Recomputes the count and total labels from the basket, and closes the screen when the basket
     * no longer holds this product.
     */
    @SuppressLint("SetTextI18n")
    override fun onRetry() {
        val itemsWithSameId = basket.findItemsById(mProduct.id)
        if (itemsWithSameId.isEmpty()) {
            router.exit()
            return
        }
        requireView().findViewById<TextView>(R.id.product_count).text = basket.formatCount(mProduct)
        var count = ""
        if (mProduct.isUnitExists()) {
            count = basket.formatCount(mProduct) + ", "
        }
        // The total is the sum of each entry's getPrice(). Two entries priced 150 and 200 show
        // "350" followed by the currency title, with the formatted count and a comma in front when
        // the product has a unit.
        requireView().findViewById<TextView>(R.id.total_price).text = count + itemsWithSameId.sumBy { it.getPrice() }.toString() + " " + mProduct.currencyShortTitle
        // The price line is formatted again only when an entry is promotional; a null priceFixed
        // counts as true.
        if (itemsWithSameId.any { it.isPromo() }) {
            val desc = PriceFormatter.formatPrice(mProduct.currencyShortTitle,
                    mProduct.getProductPrice(false),
                    mProduct.pricePromo,
                    mProduct.priceFixed ?: true
            )
            requireView().findViewById<TextView>(R.id.product_price).text = desc
        }
    }

    /**
     * Wires the screen to the current basket entries and the loaded accessories. It does nothing
     * while the basket holds no entry for this product.
     */
    @SuppressLint("SetTextI18n")
    override fun showAccessories(title: String, accList: List<ProductAccessory>) {
        val itemsWithSameId = basket.findItemsById(mProduct.id)
        if (itemsWithSameId.isEmpty()) {
            return
        }
        requireView().findViewById<ImageView>(R.id.product_add_btn).setOnClickListener {
            // After changing the basket, the method calls itself, so the listeners, totals and
            // chips are rebuilt from the new basket state.
            basket.add(itemsWithSameId.first().product)
            showAccessories(title, accList)
            if (mProduct.weighted) {
                // Dismisses the previous popup before a new one is shown, so only one stays open.
                popupRef.get()?.dismiss()
                val popup = WeightPickerPopup.show(requireContext(),
                        itemsWithSameId.first().product,
                        basketKey,
                        requireView().findViewById(R.id.product_add_btn)
                )
                popupRef = WeakReference(popup)
            }
        }
        requireView().findViewById<ImageView>(R.id.product_remove_btn).setOnClickListener {
            basket.removeProduct(itemsWithSameId.first().product)
            showAccessories(title, accList)
            if (mProduct.weighted) {
                popupRef.get()?.dismiss()
                val popup = WeightPickerPopup.show(requireContext(),
                        itemsWithSameId.first().product,
                        basketKey,
                        requireView().findViewById(R.id.product_remove_btn)
                )
                popupRef = WeakReference(popup)
            }
        }
        requireView().findViewById<MaterialButton>(R.id.back_btn).setOnClickListener {
            router.exit()
        }
        // Refreshes the count and price labels before the chips are built.
        onRetry()
        if (mProduct.hasAccessories) {
            val context = context ?: return
            // The last argument is false for weighted products.
            val adapter = ProductAccessoryAdapter(context, title, this, !mProduct.weighted)
            adapter.setNewData(accList)
            adapter.setOnItemClickListener(this)
            requireView().findViewById<RecyclerView>(R.id.accessories_recycler).adapter = adapter
            buildChips(itemsWithSameId)
        }

        // Posting runs the scroll after the new content is laid out, so the full height is known
        // when it scrolls to the bottom.
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).post {
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun showAccessoriesLoading() {
        startLoading()
    }

    override fun hideAccessoriesLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The arguments are synced before the view exists, so the presenter can read the product
        // id when it loads.
        mPresenter.syncArguments(this)
        val rootView = inflater.inflate(R.layout.fragment_product_detail, container, false)
        return rootView
    }

    /**
     * Dismisses any open popup so it does not stay on screen after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        popupRef.get()?.dismiss()
    }
    /**
     * Calls the no-argument forms on the bottom dialog when the screen pauses, reversing what
     * onResume set; nothing happens when getInstance() holds no dialog.
     */
    override fun onPause() {
        super.onPause()
        BottomDialogFragment.getInstance().get()?.setContentBackgroundColor()
        BottomDialogFragment.getInstance().get()?.updateHeightForOrientation()
    }

    override fun onResume() {
        super.onResume()
        // While this screen is showing, the bottom dialog gets background colour 0 and a height of
        // 100 percent.
        BottomDialogFragment.getInstance().get()?.setContentBackgroundColor(0)
        BottomDialogFragment.getInstance().get()?.setHeightPercent(100)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both string arguments are required; a missing key fails with a NullPointerException
        // here.
        basketKey = arguments!!.getString("BASKET_KEY_EXTRA")!!
        mProduct = Gson().fromJson(arguments!!.getString("JSON_MODEL_EXTRA")!!, Product::class.java)
        // Products without accessories show only the remove button. Products with accessories show
        // the accessory list and chips instead, and the list gets its layout manager here.
        if (!mProduct.hasAccessories) {
            requireView().findViewById<RecyclerView>(R.id.accessories_recycler).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.product_remove_btn).visibility = View.VISIBLE
            requireView().findViewById<ChipGroup>(R.id.chip_group).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.accessories_recycler).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.product_remove_btn).visibility = View.GONE
            requireView().findViewById<ChipGroup>(R.id.chip_group).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.accessories_recycler).layoutManager = LinearLayoutManager(context)
        }

        val openFromBasket = arguments!!.getBoolean("FROM_BASKET_EXTRA", false)
        // Picks the back-button label from the FROM_BASKET_EXTRA flag, which defaults to false.
        requireView().findViewById<MaterialButton>(R.id.back_btn).text = if (openFromBasket)
            getString(R.string.back_to_products)
        else
            getString(R.string.back_to_basket)

        requireView().findViewById<TextView>(R.id.product_title).text = mProduct.title
        val desc = PriceFormatter.formatPrice(mProduct.currencyShortTitle,
                mProduct.getProductPrice(false),
                mProduct.pricePromo,
                mProduct.priceFixed ?: true
        )
        requireView().findViewById<TextView>(R.id.product_price).text = desc
        // The SLA line stays in its layout default state unless formattedSLA is non-null.
        mProduct.formattedSLA?.let {
            requireView().findViewById<TextView>(R.id.product_sla).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.product_sla).text = it
        }
        // text
        mProduct.description?.let {
            requireView().findViewById<TextView>(R.id.product_subtitle).setHtmlText(it)
        }
        // image

        if (mProduct.iconId != null) {
            // The image card is shown only when the product has an icon id.
            val requestBuilder = Glide.with(requireView().findViewById<ImageView>(R.id.product_image)).loadImage(
                    photoApi.getImageLink(mProduct.iconId!!)
            )

            requestBuilder.into(requireView().findViewById<ImageView>(R.id.product_image))
            requireView().findViewById<CardView>(R.id.product_image_card).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.product_image_card).visibility = View.GONE
        }
        // loadData is requested only when isAttached() returns false.
        if (!mPresenter.isAttached()) {
            mPresenter.loadData(mProduct)
        }
        // Weighted products hide the chips and the accessories title and show the remove button.
        if (mProduct.weighted) {
            requireView().findViewById<ChipGroup>(R.id.chip_group).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.accessories_title).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.product_remove_btn).visibility = View.VISIBLE
            // Posting defers the popup until the view has been laid out, so the add button can
            // serve as its anchor.
            requireView().findViewById<ImageView>(R.id.product_remove_btn).post {
                val itemsWithSameId = basket.findItemsById(mProduct.id)
                popupRef.get()?.dismiss()
                popupRef = WeakReference(
                        WeightPickerPopup.show(requireContext(),
                                itemsWithSameId.first().product,
                                basketKey,
                                requireView().findViewById(R.id.product_add_btn)
                        )
                )
            }
        }
    }

    /**
     * Passes the error code to the base class's error frame.
     */
    override fun showError(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }
}
