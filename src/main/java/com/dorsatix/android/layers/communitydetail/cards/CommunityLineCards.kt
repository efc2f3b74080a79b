/*
 * Cards on a community's page, each showing one tappable line for a related community. The base
 * class inflates the line, fills in the title and subtitle, and loads the logo through the photo
 * API link or falls back to a placeholder. It then binds navigation and appends the line to the
 * card's container. Each subclass sets its header once in init, and in setupView either hides the
 * card or adds the line.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.community.navigation.CommunityRoute
import app.resources.ResourceIds
import app.util2.loadGlideUrl
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router

/**
 * A card with one line like LinkedCommunityView's: title, subtitle and logo (or the placeholder);
 * the line opens [route] when there is one.
 */
abstract class CommunityLineCardView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defRes: Int = 0
) : HeaderCardView(context, attr, defRes) {

    /**
     * Both are resolved lazily from the app's Kodein container on first use.
     */
    private val mRouter: Router by App.kodein.instance()
    private val photoApi: IPhotoApi by App.kodein.instance()

    protected fun addLine(title: String, subtitle: String?, photoId: String?, route: CommunityRoute?) {
        // attachToRoot is false because the line goes into the inner container, not into the card
        // itself.
        val line = LayoutInflater.from(context).inflate(R.layout.providers_line_with_subtitle, this, false)
        line.findViewById<TextView>(ResourceIds.provider_title).text = title
        line.findViewById<TextView>(ResourceIds.provider_subtitle).text = subtitle
        val image = line.findViewById<CircleImageView>(ResourceIds.provider_image)
        // The let yields what into returns, which is never null, so the placeholder branch runs
        // only when photoId is null.
        photoId?.let { Glide.with(image).loadGlideUrl(photoApi.getImageLink(it)).into(image) }
            ?: Glide.with(image).load(R.drawable.ic_provider_ph).into(image)
        // With no route the line gets no click listener, so taps do nothing.
        route?.let { line.setOnClickListener { _ -> mRouter.navigateTo(it) } }
        findViewById<LinearLayout>(ResourceIds.container).addView(line)
    }
}

/** The community this one is part of (Community.parentCommunity); hidden when there is none. */
class ParentCommunityView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defRes: Int = 0)
    : CommunityLineCardView(context, attr, defRes) {

    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.parent_community)
    }

    override fun setupView(any: Any) {
        super.setupView(any)
        // A community without a parent hides the whole card and adds no line.
        val parent = (any as Community).parentCommunity ?: run {
            visibility = GONE
            return
        }
        // The community type is the parent's type code, which stays null when the parent has no
        // type.
        addLine(parent.title, parent.placeType, parent.photoId,
            CommunityRoute(parent.id, title = parent.title, communityType = parent.type?.code))
    }
}

/** The partner of an event (Event.partner), opening its provider community; hidden for other communities. */
class PartnerProviderView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defRes: Int = 0)
    : CommunityLineCardView(context, attr, defRes) {

    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.event_partner)
    }

    override fun setupView(any: Any) {
        super.setupView(any)
        // A community without an event, or an event without a partner, hides the card.
        val partner = (any as Community).event?.partner ?: run {
            visibility = GONE
            return
        }
        // A partner without a community provider still gets a line, but with no route it cannot be
        // tapped.
        addLine(partner.title, partner.providerType?.title, partner.logoId, partner.communityProvider?.let {
            CommunityRoute(it.id, communityType = Community.CommunityTypeCode.PROVIDER, title = it.title)
        })
    }
}
