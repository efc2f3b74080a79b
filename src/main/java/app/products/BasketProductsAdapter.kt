/*
 * Turns basket products and their sections into one flat list of header and product rows, and
 * binds those rows with swipe menus, counts, prices and action buttons. buildItems keeps sections
 * whose parent is present, prefixes child section titles with their ancestors' titles, and tags
 * every entry with its root section id. It inserts a header before each section's first product
 * and sorts the list by root section order. convert reads the current counts from getBasket() to
 * decide which badges and buttons show, and registers child clicks for the host to handle by view
 * id.
 */
package app.products

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.entity.SectionEntity
import app.navigation.screens.ProductsScreen
import app.util2.dpToPx
import app.util2.loadGlideUrl
import app.util2.PriceFormatter
import app.util2.setHtmlText
import app.views.applyPadding
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.products.ProductSection
import com.dorsatix.android.extensions.views.SaleContractBadgeView
import com.dorsatix.android.medsestry.R
import app.router.AnalyticsRouter
import com.google.android.material.button.MaterialButton
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import org.kodein.di.generic.instance

/**
 * canSwipe is applied to both swipe directions of every row; basketKey fulfils BasketKeyProvider
 * and can be reassigned after construction.
 */
class BasketProductsAdapter(private val canSwipe: Boolean, override var basketKey: String) :
    BaseSectionQuickAdapter<BasketProductsAdapter.ProductItem, BaseViewHolder>(
        R.layout.product_item_draggable,
        R.layout.product_list_header,
        emptyList<ProductItem>()
    ),
    BasketKeyProvider {

    /**
     * Both are resolved lazily from the shared Kodein container on first access.
     */
    private val photoApi: IPhotoApi by App.kodeinInstance.instance()
    private val mRouter: AnalyticsRouter by App.kodeinInstance.instance()


    override fun convert(helper: BaseViewHolder, item: ProductItem) {

        // Stopped products are shown dimmed
        if (item.data.stopped()) {
            // Every branch sets its view state explicitly because rows are recycled. This dims
            // only the content view, while a loading row dims the whole item; the two alphas
            // multiply, so a stopped row that is loading shows at 0.25.
            helper.setAlpha(R.id.content, 0.5f)
        } else {
            helper.setAlpha(R.id.content, 1.0f)
        }

        if (item.data.isLoadingState) {
            helper.itemView.alpha = 0.5f
        } else {
            helper.itemView.alpha = 1.0f
        }
        helper.setGone(R.id.stop_list_badge, item.data.stopped())

        // This blocks clicks on the row itself only; the child listeners added at the end stay
        // attached.
        helper.itemView.isClickable = !item.data.isLoadingState
        helper.itemView.isFocusable = !item.data.isLoadingState

        helper.itemView.findViewById<EasySwipeMenuLayout>(R.id.edit_menu).setCanLeftSwipe(canSwipe)
        helper.itemView.findViewById<EasySwipeMenuLayout>(R.id.edit_menu)
            .setCanRightSwipe(canSwipe)

        helper.setText(R.id.product_title, item.data.title)

        // The badge text is set here for every row, and again further down only when the count is
        // positive.
        helper.setText(
            R.id.product_count_badge,
            getBasket().formatCount(item.data)
        )

        val basketItems =
            getBasket().findItemsById(item.data.id)
        val hasPromo = basketItems.any {
            it.isPromo()
        }

        val currency =
            item.data.currencyShortTitle

        // A null priceFixed is treated as true.
        helper.setText(
            R.id.product_price,
            PriceFormatter.formatPrice(
                currency,
                item.data.getProductPrice(false),
                item.data.pricePromo,
                item.data.priceFixed ?: true
            )
        )

        val description = item.data.description

        // A null description clears the subtitle so a recycled row does not keep the previous
        // product's text.
        if (description != null) {
            helper.getView<TextView>(R.id.product_subtitle).let {
                it.setHtmlText(description)
            }
        } else {
            helper.getView<TextView>(R.id.product_subtitle).text = ""
        }

        val countPlate = getBasket()
            .getTotalCount(item.data)

        // setGone shows the view when its flag is true, so the badge appears only for a positive
        // count.
        helper.setGone(R.id.product_count_badge, countPlate > 0)

        // Products without accessories can be toggled for sale once in the basket
        val canCheckForSell =
            !item.data.hasAccessories && countPlate > 0 || countPlate == 1f
        // A product with accessories and a count of 1 shows both the sale button and the edit
        // button.
        val canUpdate = item.data.hasAccessories && countPlate > 0

        helper.itemView.findViewById<View>(R.id.for_selling_btn)
            .setVisibility(if (!canCheckForSell) View.GONE else View.VISIBLE)
        helper.setGone(R.id.product_edit_btn, canUpdate)

        if (countPlate > 0f) {
            helper.setText(
                R.id.product_count_badge,
                getBasket().formatCount(item.data)
            )
        }

        // The placeholder is loaded explicitly so a recycled image view never keeps another
        // product's picture.
        if (item.data.iconId != null) {
            Glide.with(helper.itemView).loadGlideUrl(
                photoApi.getImageLink(item.data.iconId!!)
            ).into(helper.getView<ImageView>(R.id.product_image))
        } else {
            Glide.with(helper.itemView).load(
                R.drawable.img_product_ph
            ).into(helper.getView<ImageView>(R.id.product_image))
        }

        helper.itemView.findViewById<SaleContractBadgeView>(R.id.sale_contract)
            .setupView(item.data.saleContract)

        // Taps on these children reach the adapter's item-child click listener, which tells them
        // apart by view id.
        helper.addOnClickListener(R.id.product_remove_btn)
        helper.addOnClickListener(R.id.product_add_btn)
        helper.addOnClickListener(R.id.product_edit_btn)
        helper.addOnClickListener(R.id.content)
        helper.addOnClickListener(R.id.for_selling_btn)
        helper.addOnClickListener(R.id.stop_selling_btn)

    }

    /**
     * Root section headers get 18sp text with 40dp padding, and child headers get 16sp with 10dp.
     * The text goes into R.id.title, while size and padding go to R.id.header_title.
     */
    override fun convertHeader(helper: BaseViewHolder, item: ProductItem) {

        helper.setText(R.id.title, item.header)

        val textView = helper.itemView.findViewById<TextView>(R.id.header_title)

        if (item.isSection) {
            textView.setTextSize(18f)
            textView.applyPadding(textView.context.dpToPx(40))
            helper.setTextColor(
                R.id.title,
                ContextCompat.getColor(textView.context, R.color.product_list_section_head_text)
            )
        } else {
            textView.setTextSize(16f)
            textView.applyPadding(textView.context.dpToPx(10))
            helper.setTextColor(
                R.id.title,
                ContextCompat.getColor(
                    textView.context,
                    R.color.product_list_section_head_child_text
                )
            )
        }
    }

    /**
     * Header entries carry header text and no Product, so data is null for them. Product entries
     * always have sectionFlag false.
     */
    class ProductItem : SectionEntity<Product> {
        val rootParentId: String
        private val sectionFlag: Boolean

        val isSection: Boolean
            get() = sectionFlag

        val data
            get() = t

        //Section Item
        constructor(header: String, rootParentId: String, section: Boolean) : super(true, header) {
            this.rootParentId = rootParentId
            this.sectionFlag = section
        }

        constructor(t: Product, rootParentId: String) : super(t) {
            this.rootParentId = rootParentId
            this.sectionFlag = false
        }
    }

    /**
     * Returns the first header in list order whose rootParentId matches. Root and child headers
     * share a root id, so the earliest one wins.
     */
    private fun findHeaderItem(s: String): ProductItem? {
        val myDates = data
            .filter {
                it.isHeader
            }

        myDates
            .forEach {
                if (it.rootParentId == s) {
                    return it
                } else Unit
            }
        return null
    }

    /**
     * Returns null when no header matches; otherwise the position inside data, not counting footer
     * views.
     */
    fun findHeaderIndex(rootParentId: String): Int? {
        return findHeaderItem(rootParentId)?.let { data.indexOf(it) }
    }

    /**
     * Existing footers are removed first, so repeated calls do not stack buttons. The add button
     * opens ProductsScreen for the basketKey argument, not the adapter's property.
     */
    fun addBasketButtons(context: Context, basketKey: String, listener: View.OnClickListener?) {
        removeAllFooterView ()
        addFooterView ((MaterialButton (context)).apply {
            text = context.getString(R.string.add_position_to_basket)
            cornerRadius = 100
            setOnClickListener {
                mRouter.navigateTo(
                    ProductsScreen (
                        null,
                        newOrderScreen = false,
                        basketKey = basketKey
                    )
                )
            }
        })

        // The save button is added only when a listener is given, and it receives this button as
        // the clicked view.
        listener?.let {
            addFooterView ((MaterialButton (context)).apply {
                text = context.getString(R.string.update_basket_save_changes_btn)
                cornerRadius = 100
                setOnClickListener {
                    listener.onClick(this)

                }
            })

        }
    }

    companion object ProductListBuilder {
        fun buildItems(
            sectionList: List<ProductSection>,
            itemsList: List<Product>
        ): List<ProductItem> {

            // sections with an unknown parent and products without a known section are skipped

            val safeSectionList: List<ProductSection> = sectionList.filter { section ->
                section.parentId?.let { sectionList.any { it.id == section.parentId } } ?: true
            }

            // Only child sections are walked. Each ancestor's title plus " / " goes to
            // prependTitle, nearest ancestor first, and rootParentId becomes the id of the topmost
            // ancestor reached.
            safeSectionList.filter {
                it.parentId != null
            }.forEach { section ->
                var sectionCur = section
                while (sectionCur.parentId != null) {
                    // The walk stops at the first ancestor whose parent is absent from the list.
                    // The walk does not end if parent links form a
                    // cycle.
                    val parent = sectionList.firstOrNull { it.id == sectionCur.parentId } ?: break
                    section.prependTitle(parent.getOriginalTitle() + " / ")
                    sectionCur = parent
                }
                section.rootParentId = sectionCur.id
            }

            // Products whose sectionId matches no kept section are dropped here.
            val safeItemsList: List<Product> = itemsList.filter { item ->
                safeSectionList.any { it.id == item.sectionId }
            }

            val newList = safeItemsList.map { item ->
                ProductItem(item, safeSectionList.first { it.id == item.sectionId }.rootParentId)
            }.toMutableList()

            val missedRootIds = mutableListOf<ProductSection>()
            sectionList.forEach { section ->
                var index = newList.indexOfFirst { it.data?.sectionId == section.id }
                if (index == -1) missedRootIds.add(section)
                else {
                    val isRootSection = section.id == section.rootParentId
                    newList.add(
                        index,
                        ProductItem(
                            section.getTitle(),
                            section.rootParentId,
                            isRootSection
                        )
                    )
                }
            }

            // sections without products go next to their root section or to the end
            missedRootIds.forEach { section ->
                var index = newList.indexOfFirst { it.rootParentId == section.rootParentId }
                if (index == -1) index = newList.size
                val isRootSection = section.id == section.rootParentId
                newList.add(
                    index,
                    ProductItem(section.getTitle(), section.rootParentId, isRootSection)
                )
            }

            // sortedWith is stable, so entries in each root group keep the order built above, and
            // groups follow their root section's position in sectionList.
            return newList.sortedWith(SectionOrderComparator(sectionList)).toMutableList()
        }

        class SectionOrderComparator(private val sectionList: List<ProductSection>) :
            Comparator<ProductItem> {
            /**
             * A root id missing from sectionList gives -1, which sorts that entry before all
             * others.
             */
            override fun compare(o1: ProductItem, o2: ProductItem): Int {
                val index1 = sectionList.indexOfFirst { o1.rootParentId == it.id }
                val index2 = sectionList.indexOfFirst { o2.rootParentId == it.id }
                return compareValues(index1, index2)
            }
        }

    }
}

/**
 * Lets the same adapter be referred to by this second name.
 */
typealias ProductListAdapter = BasketProductsAdapter
