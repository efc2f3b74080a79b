/*
 * Shows the service attached to a community's event as a tappable card. setupView hides the card
 * when there is no event or the event has no service. Otherwise it fills in the price and title
 * and sets a click listener that opens the order form for that service. The router comes from the
 * App.kodein container and is only read inside that listener.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router
import app.navigation.screens.OrderFormStep

class TopEventServiceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attributeSet,
    defStyleAttr
) {

    /**
     * Resolved through the App.kodein delegate; nothing reads it until the card is tapped.
     */
    private val router: Router by App.kodein.instance()

    init {
        LayoutInflater.from(context).inflate(R.layout.top_event_service_view, this)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        setBackgroundResource(R.color.colorAccentLightly)
    }

    fun setupView(community: Community) {
        val service = community.event?.service
        return if (service == null) {
            // GONE takes the card out of layout, whether the event or its service is missing.
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // toFloat() makes a whole price such as 1500 print as "1500.0", with the currency
            // short title appended and no space; a null price sets the text to null.
            findViewById<TextView>(R.id.servicePrice).text =
                service.getServicePrice(true)?.let { "${it.toFloat()}${service.currencyShortTitle}" }
            findViewById<TextView>(R.id.serviceTitle).text = service.title
            // Each call replaces the previous listener, so the tap always targets the last service
            // bound; no provider is preselected.
            setOnClickListener {
                router.navigateTo(OrderFormStep(serviceId = service.id, providerId = null))
            }
        }
    }

}
