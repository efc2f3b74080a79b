/*
 * Builds the products card of a community screen. When the community has products and a provider
 * with a service basket, it adds one row per popular product and then a footer that opens the full
 * product list. Otherwise the card hides itself. The router, prefs and photo API come lazily from
 * the app's Kodein container. Clicks on a row or the footer go through the router to a
 * ProductsScreen.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.extensions.views.SaleContractBadgeView
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import app.resources.ResourceIds
import ru.terrakok.cicerone.Router
import app.navigation.screens.ProductsScreen
import app.util2.PriceFormatter
import app.util2.loadGlideUrl
import app.util2.setHtmlText

class ProductsCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    private val mRouter by App.kodeinInstance.instance<Router>()
    private val prefs by App.kodeinInstance.instance<IPrefs>()
    private val photoApi by App.kodeinInstance.instance<IPhotoApi>()

    /**
     * The header title and icon are fixed for this card, so they are set once at construction
     * rather than in setupView.
     */
    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.products)
        setIcon(R.drawable.ic_products_on_light)
    }

    /**
     * Opens the product list for this community and asks it to scroll to the tapped product, using
     * its id.
     */
    private fun onProductClick(place: Community, product: Product, view: View) {
        mRouter.navigateTo(ProductsScreen(community = place, scrollToProductId = product.id))
    }

    /**
     * Same screen as a row tap but with no scroll target, so the list opens at its start.
     */
    private fun onAllProductsClick(community: Community, view: View) {
        mRouter.navigateTo(ProductsScreen(community = community))
    }

    @SuppressLint("SetTextI18n")
    override fun setupView(any: Any) {
        super.setupView(any)
        val community = any as Community
        with(community) {
            // A null count is treated as 0. Example: productsCount null gives 0, so the card is
            // hidden even if a provider basket exists. A count of 5 with a basket id shows the
            // rows and a footer reading 5.
            val productsCount = productsCount ?: 0
            if (productsCount > 0 && provider?.serviceBasketId != null) {
                popularProducts?.forEach { product ->
                    val productView = LayoutInflater.from(context).inflate(R.layout.product_item, findViewById<LinearLayout>(ResourceIds.container), false)
                    findViewById<LinearLayout>(ResourceIds.container).addView(productView)

                    with(productView) {
                        // Each row hides the extra view and its label, so product rows here never
                        // show that section.
                        findViewById<View>(ResourceIds.product_extra_view).visibility = View.GONE
                        findViewById<TextView>(ResourceIds.product_extra_label).visibility = View.GONE
                        findViewById<TextView>(ResourceIds.product_title).text = product.title
                        // A null priceFixed is passed as true. The price text comes from
                        // getProductPrice(false) along with the promo price and currency.
                        findViewById<TextView>(ResourceIds.product_price).text = PriceFormatter.formatPrice(product.currencyShortTitle,
                                product.getProductPrice(false), product.pricePromo, product.priceFixed ?: true)
                        // The subtitle is only filled when a description exists. It is rendered as
                        // HTML.
                        product.description?.let {
                            findViewById<TextView>(ResourceIds.product_subtitle).setHtmlText(it)
                        }
                        findViewById<SaleContractBadgeView>(ResourceIds.sale_contract_badge).setupView(product.saleContract)
                        // With an icon id, the image is loaded from the photo API's link. Without
                        // one, the bundled placeholder drawable is shown instead.
                        product.iconId?.let {
                            Glide.with(context).loadGlideUrl(photoApi.getImageLink(it))
                                    .into(findViewById<ImageView>(ResourceIds.product_image))
                        } ?: run {
                            Glide.with(context).load(R.drawable.img_product_ph).into(findViewById<ImageView>(ResourceIds.product_image))
                        }
                        setOnClickListener { view -> onProductClick(community, product, view) }
                    }
                }

                // The footer is inflated against the card itself for layout params but is added to
                // the inner container below the product rows.
                val footerView = LayoutInflater.from(context).inflate(R.layout.place_services_footer, this@ProductsCardView, false)
                // The footer shows the total productsCount, not the number of rows shown. For
                // example, 3 popular products out of 20 still reads 20.
                footerView.findViewById<TextView>(ResourceIds.footer_text).text = String.format(context.getString(R.string.all_products_s), productsCount)
                footerView.setOnClickListener { view -> onAllProductsClick(community, view) }

                findViewById<LinearLayout>(ResourceIds.container).addView(footerView)
            } else {
                visibility = View.GONE
            }
        }
    }

}
