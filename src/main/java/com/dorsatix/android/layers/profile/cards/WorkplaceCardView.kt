/*
 * Fills a profile card with the person's workplace: init sets the header title once, and
 * setupView, given a Profile, either hides the whole card when it has no workplace id or inflates
 * a content row with the place's title, type, photo and an optional organization row. Tapping the
 * row opens the place's community screen through the shared Router. When the profile's id equals
 * the stored user id, a button is added that opens the workplace selection step. setupView adds
 * child views and removes none itself.
 */
package com.dorsatix.android.layers.profile.cards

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
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import app.community.navigation.CommunityRoute
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import app.resources.ResourceIds
import ru.terrakok.cicerone.Router
import app.navigation.screens.SelectWorkPlaceStep
import app.util2.dpToPx
import app.util2.loadGlideUrl

class WorkplaceCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    /**
     * Read only to compare with the profile id, which decides whether the viewer owns this
     * profile.
     */
    private val prefs: IPrefs by App.kodein.instance()

    /**
     * Turns a workplace photo id into the image link that Glide loads.
     */
    private val photoApi: IPhotoApi by App.kodein.instance()

    private val mRouter: Router by App.kodein.instance()

    /**
     * Precondition: any must be a Profile.
     */
    override fun setupView(any: Any) {
        super.setupView(any)
        setIcon(R.drawable.ic_workplace_on_light)
        // The cast smart-casts any for the rest of the method. Any other type throws
        // ClassCastException here, after the icon has already been set.
        any as Profile
        // Only workPlaceId is checked, so workPlace may still be null and is read with safe
        // calls below.
        if (any.workPlaceId == null) {
            visibility = View.GONE
        } else {
            // The container is passed only so the inflated root gets matching layout params. With
            // attachToRoot false, the row is added by hand once its texts are set.
            val contentLayout = LayoutInflater.from(context)
                    .inflate(R.layout.profile_workplace_view,
                            findViewById<LinearLayout>(ResourceIds.content), false)
            contentLayout.findViewById<TextView>(ResourceIds.workplace_title).text = any.workPlace?.title
            contentLayout.findViewById<TextView>(ResourceIds.workplace_type).text = any.workPlace?.placeType
            findViewById<LinearLayout>(ResourceIds.content).addView(contentLayout)
            // A photo is requested only when both workPlace and its photoId are present. Otherwise
            // the image view keeps whatever its layout defines.
            any.workPlace?.photoId?.let { id ->
                Glide.with(context).loadGlideUrl(photoApi.getImageLink(id))
                        .into(contentLayout.findViewById<CircleImageView>(ResourceIds.workplace_image))
            }
            any.workOrganization?.let {
                val organizationLayout = LayoutInflater.from(context)
                        .inflate(R.layout.profile_work_organization_view,
                                findViewById<LinearLayout>(ResourceIds.work_organization_container), false)
                // The !! reads workOrganization again, so it relies on the property still being
                // non-null after the let check.
                organizationLayout.findViewById<TextView>(ResourceIds.work_organization_title).text =
                        any.workOrganization!!.title
                contentLayout.findViewById<LinearLayout>(ResourceIds.work_organization_container)
                        .addView(organizationLayout)
            }
            // The listener captures this Profile. workPlaceId!! holds because this branch only
            // runs when the id was non-null at bind time.
            contentLayout.setOnClickListener {
                mRouter.navigateTo(CommunityRoute(any.workPlaceId!!,
                        communityType = Community.CommunityTypeCode.PLACE, title = any.workPlace?.title))
            }
            // Only the owner of the profile gets the change/specify button.
            if (any.id == prefs.USER_ID) {
                val changeWorkPlaceButton = MaterialButton(context, null, R.attr.borderlessButtonStyle).apply {
                    cornerRadius = context.dpToPx(22)
                    text = context.getString(R.string.change_workplace)
                }
                changeWorkPlaceButton.setOnClickListener {
                    mRouter.navigateTo(SelectWorkPlaceStep())
                }
                // Both branches add the same button to the content container; they differ only in
                // the label, which asks to specify a workplace when none is loaded.
                if (any.workPlace == null) {
                    changeWorkPlaceButton.text = context.getString(R.string.specify_workplace)
                    findViewById<LinearLayout>(ResourceIds.content).addView(changeWorkPlaceButton)
                } else {
                    findViewById<LinearLayout>(ResourceIds.content).addView(changeWorkPlaceButton)
                }
            }
        }

    }

    /**
     * Relies on header_title already existing once the superclass constructor has run; otherwise
     * findViewById returns null and setting text fails.
     */
    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.work_place)
    }

}
