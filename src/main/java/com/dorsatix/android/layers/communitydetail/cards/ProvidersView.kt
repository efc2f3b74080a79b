/*
 * Builds the "service in territory" card listing popular providers of a community's place. Each
 * provider row opens that provider's community, and a footer opens the full provider list for the
 * place. For an unverified PLACE community it first adds a row inviting the user to become a
 * provider. Tapping that row sends a tagged Freshchat message and opens support chat. The card
 * hides itself when there is no place, or when there is neither an invitation row nor any provider
 * to show.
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
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.PlaceDetailed
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatMessage
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import app.resources.ResourceIds
import app.community.navigation.CommunityRoute
import app.community.navigation.PlaceProvidersRoute
import ru.terrakok.cicerone.Router
import app.util2.loadGlideUrl
import app.util2.openFreshchatSupport

class ProvidersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    private val mRouter by App.kodeinInstance.instance<Router>()
    private val photoApi by App.kodeinInstance.instance<IPhotoApi>()
    private val prefs by App.kodeinInstance.instance<IPrefs>()

    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.service_in_territory)
    }

    /**
     * Freshchat is initialised lazily on the first tap. The persisted prefs flag keeps later taps
     * from re-initialising it. This must run before sendMessage.
     */
    private fun onBecomeProviderClick(place: PlaceDetailed, view: View) {
        if (!prefs.IS_FRESHCHAT_INITIALIZED) {
            App.initFreshchat()
            prefs.IS_FRESHCHAT_INITIALIZED = true
        }
        // The chat message is filled in this order: the place title, the address title (which may
        // be null), and the community id.
        val message = context.getString(R.string.become_provider_msg_to_chat)
            .format(place.title, place.address?.title, place.community.id)
        val msgToSend = FreshchatMessage()
            .setTag("become_provider")
            .setMessage(message)
        // The message is sent first and support is then opened with the same "become_provider"
        // tag, so the user lands in the chat that received it.
        Freshchat.sendMessage(context, msgToSend)
        context.openFreshchatSupport("become_provider")
    }

    /**
     * Navigates to the provider's own community screen, typed as PROVIDER and titled with its
     * community title.
     */
    private fun onProviderClick(provider: Provider, view: View) {
        mRouter.navigateTo(CommunityRoute(provider.community.id, communityType = Community.CommunityTypeCode.PROVIDER, title = provider.community.title))
    }

    private fun onProvidersFooterClick(place: PlaceDetailed, view: View) {
        mRouter.navigateTo(PlaceProvidersRoute(place.id))
    }

    /**
     * Unlike the products card, the icon is set here on each call rather than in init.
     */
    override fun setupView(any: Any) {
        super.setupView(any)
        setIcon(R.drawable.ic_providers_on_light)
        val community = any as Community
        // Without a place there is nothing to show, so the card is hidden and setup stops early.
        val place = community.place ?: run {
            visibility = View.GONE
            return
        }
        // For an unverified PLACE community, the invitation row is added even when
        // popularProviders is empty, so the card stays visible. Example: unverified place with no
        // providers gives one invitation row and no footer.
        if (community.communityType == Community.CommunityTypeCode.PLACE && !community.isVerified()) {
            val view = LayoutInflater.from(context).inflate(R.layout.place_people_become_provider, this, false)
            view.setOnClickListener {
                onBecomeProviderClick(place, it)
            }
            findViewById<LinearLayout>(ResourceIds.container).addView(view)
        } else if (place.popularProviders.isEmpty()) {
            visibility = View.GONE
            return
        }

        for (provider in place.popularProviders) {
            val view = LayoutInflater.from(context).inflate(R.layout.providers_line_with_subtitle, this, false)
            with(view) {
                findViewById<TextView>(ResourceIds.provider_title).text = provider.title
                // The provider type's title is read with a non-null assertion.
                findViewById<TextView>(ResourceIds.provider_type).text = provider.providerType!!.title
                // Glide is bound to the row's image view. The logo comes from the photo API when
                // present; otherwise the provider placeholder drawable is shown.
                provider.getLogo()?.let {
                    Glide.with(findViewById<CircleImageView>(ResourceIds.provider_image)).loadGlideUrl(photoApi.getImageLink(it))
                        .into(findViewById<CircleImageView>(ResourceIds.provider_image))
                } ?: run {
                    Glide.with(findViewById<CircleImageView>(ResourceIds.provider_image)).load(R.drawable.ic_provider_ph)
                            .into(findViewById<CircleImageView>(ResourceIds.provider_image))
                }
                setOnClickListener {
                    onProviderClick(provider, it)
                }
            }
            findViewById<LinearLayout>(ResourceIds.container).addView(view)
        }
        // The footer to the full provider list is added only when at least one provider row was
        // shown.
        if (place.popularProviders.isNotEmpty()) {
            val view = LayoutInflater.from(context).inflate(R.layout.place_providers_footer, this, false)
            view.setOnClickListener { view -> onProvidersFooterClick(place, view) }
            findViewById<LinearLayout>(ResourceIds.container).addView(view)
        }
    }
}
