/*
 * Card showing the community linked to this one through its organization, hidden when there is
 * none. setupView picks the header text from isServiceCommunity and inflates one row with the
 * linked community's title and place type. The row's photo is loaded by Glide from a photo API
 * link, or a placeholder is used when there is no photo id. Tapping the row navigates to the
 * linked community with a CommunityRoute on the Cicerone router. The router and photo API are
 * resolved lazily from the global Kodein container.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R

import app.community.navigation.CommunityRoute

import de.hdodenhof.circleimageview.CircleImageView

import app.util2.loadGlideUrl

import org.kodein.di.generic.instance

import app.resources.ResourceIds

import ru.terrakok.cicerone.Router

class LinkedCommunityView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defRes: Int = 0
) : HeaderCardView(context, attr, defRes) {

    private val mRouter: Router by App.kodein.instance()
    private val photoApi: IPhotoApi by App.kodein.instance()

    override fun setupView(data: Any) {
        super.setupView(data)
        autoExpand()
        // The cast throws for non-Community data and smart-casts data for the rest of the method.
        data as Community
        val oData = data.organization

        // A null organization and a missing link both give null, which hides the card.
        val linkedCommunity = oData?.getLinkedCommunity(data.id)

        if (linkedCommunity == null) {
            visibility = GONE
            return
        }

        // A non-service community gets the closed-for-staff title, and a service community gets
        // the open-community title.
        findViewById<TextView>(ResourceIds.header_title).text =
            if (!data.isServiceCommunity()) {
                context.getString(R.string.closed_community_for_staff)
            } else {
                context.getString(R.string.open_community)
            }

        val linkedCommunityLine = LayoutInflater.from(context)
            .inflate(R.layout.providers_line_with_subtitle, this, false)

        linkedCommunityLine.findViewById<TextView>(ResourceIds.provider_title).text = linkedCommunity.title
        linkedCommunityLine.findViewById<TextView>(ResourceIds.provider_subtitle).text = linkedCommunity.placeType

        // A present photoId loads the image from the link the photo API returns, and a null id
        // falls through the elvis to the local placeholder drawable.
        linkedCommunity.photoId
            ?.let { photo ->
                val text = photoApi.getImageLink(photo)
                Glide.with(linkedCommunityLine.findViewById<CircleImageView>(ResourceIds.provider_image))
                    .loadGlideUrl(text)
                    .into(linkedCommunityLine.findViewById<CircleImageView>(ResourceIds.provider_image))
            }
            ?: Glide.with(linkedCommunityLine.findViewById<CircleImageView>(ResourceIds.provider_image))
                .load(R.drawable.ic_provider_ph)
                .into(linkedCommunityLine.findViewById<CircleImageView>(ResourceIds.provider_image))

        // The listener captures this linkedCommunity, so the row keeps opening it even if
        // setupView later runs with other data.
        linkedCommunityLine.setOnClickListener { v: View -> openLinkedCommunity(linkedCommunity, v) }

        findViewById<LinearLayout>(ResourceIds.groupDiscuss)
            .addView(linkedCommunityLine)
    }

    private fun openLinkedCommunity(
        linkedCommunity: Community,
        view: View
    ) {

        // The route carries the id, title and type of the linked community, not of the one being
        // shown.
        mRouter.navigateTo(
            CommunityRoute(
                communityId = linkedCommunity.id,
                title = linkedCommunity.title,
                communityType = linkedCommunity.communityType
            )
        )
    }
}
