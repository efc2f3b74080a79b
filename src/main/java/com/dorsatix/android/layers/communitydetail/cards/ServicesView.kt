/*
 * Builds the popular-services card for a community. It adds one row per popular service level with
 * title, organization, price and lead time. Tapping a row opens the order form for that level. For
 * non-PLACE communities a footer with the total service count is added. The footer leads to the
 * place's service providers, or else to the provider's service levels.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import app.resources.ResourceIds
import app.community.navigation.PlaceServiceProvidersRoute
import ru.terrakok.cicerone.Router
import app.navigation.screens.OrderFormStep
import app.navigation.screens.ServiceLevelStep
import app.util2.PriceFormatter

class ServicesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    private val mRouter by App.kodeinInstance.instance<Router>()
    private val prefs by App.kodeinInstance.instance<IPrefs>()

    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.popular_services)
    }

    /**
     * The order form gets the level id and, when the level has one, its organization id as the
     * provider.
     */
    private fun onServiceClick(level: ServiceLevel, view: View) {
        mRouter.navigateTo(OrderFormStep(level.id, providerId = level.organization?.id))
    }

    /**
     * A place takes precedence over a provider. When a community has neither, the footer tap does
     * nothing.
     */
    private fun onServicesFooterClick(community: Community, view: View) {
        if (community.place != null) {
            mRouter.navigateTo(PlaceServiceProvidersRoute(community.place!!.id))
        } else if (community.provider != null) {
            mRouter.navigateTo(ServiceLevelStep(community.provider!!.id, null, community.provider!!.title, false))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setupView(any: Any) {
        super.setupView(any)
        setIcon(R.drawable.ic_services_on_light)
        val community = any as Community
        val servicesCount = community.servicesCount
        val popularServices = community.popularServices ?: listOf()
        // Visibility is reset first, so a card hidden by an earlier call shows again when the new
        // community has services.
        visibility = View.VISIBLE
        // A count of exactly 0 hides the card and skips all rows and the footer.
        if (servicesCount == 0) {
            visibility = View.GONE
            return
        }
        for (level in popularServices) {
            val view = LayoutInflater.from(context).inflate(R.layout.place_services_line, this, false)
            view.findViewById<TextView>(ResourceIds.service_title).text = level.title
            // For PROVIDER communities the organization line is hidden. For other types it shows
            // the level's organization title.
            if (community.communityType != Community.CommunityTypeCode.PROVIDER) {
                view.findViewById<TextView>(ResourceIds.service_organization).text = level.organization?.title
                view.findViewById<TextView>(ResourceIds.service_organization).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(ResourceIds.service_organization).visibility = View.GONE
            }
            // As with products, a null priceFixed is passed as true to the price formatter.
            view.findViewById<TextView>(ResourceIds.service_price).text = PriceFormatter.formatPrice(level.currencyShortTitle, level.getServicePrice(false),
                    level.pricePromo, level.priceFixed ?: true)

            // When getLeadTime returns null, the lead time view is hidden and given empty text.
            // Otherwise it shows the returned text.
            view.findViewById<TextView>(ResourceIds.lead_time).text = level.getLeadTime(context) ?: run {
                view.findViewById<TextView>(ResourceIds.lead_time).visibility = View.GONE
                ""
            }
            view.setOnClickListener { view -> onServiceClick(level, view) }

            findViewById<LinearLayout>(ResourceIds.container).addView(view)

        }
        // PLACE communities get service rows only, with no "all services" footer.
        if (community.communityType == Community.CommunityTypeCode.PLACE) {
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.place_services_footer, this, false)
        // The footer shows servicesCount, the total, not the number of rows. Example: 12 services
        // with 3 popular rows reads 12.
        view.findViewById<TextView>(ResourceIds.footer_text).text = String.format(context.getString(R.string.all_services_S), servicesCount)
        view.setOnClickListener { view -> onServicesFooterClick(community, view) }

        findViewById<LinearLayout>(ResourceIds.container).addView(view)
    }
}
