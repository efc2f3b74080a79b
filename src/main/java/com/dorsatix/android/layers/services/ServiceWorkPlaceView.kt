/*
 * Shows a workplace community as a card with photo, member count, title and address, plus an
 * organization strip beneath them. bind picks a flat full-width layout with a horizontal tabs list
 * or an inset rounded card from the community's showWorkplaceTabMenu flag, and sends taps to the
 * Cicerone router. The organization strip is hidden at the start of bind and filled 200 ms later.
 * It holds either a button that starts organization selection or the linked organization's name,
 * which opens that organization.
 */
package com.dorsatix.android.layers.services

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import app.community.CommunityTabsAdapter
import app.community.navigation.CommunityRoute
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router
import app.navigation.screens.SelectOrganizationStep
import androidx.core.view.postDelayed
import app.util2.dpToPx
import app.util2.loadGlideUrl
import app.util2.setHtmlText

class ServiceWorkPlaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Both dependencies come from the App's Kodein container through property delegates, so they
     * are looked up on first use rather than at construction.
     */
    private val photoApi by App.kodein.instance<IPhotoApi>()
    private val mRouter by App.kodein.instance<Router>()

    init {
        preventCornerOverlap = false

        // Inflating with this as root makes the layout's views children of the card, which is what
        // lets every findViewById below find them.
        LayoutInflater.from(context).inflate(R.layout.services_workplace_card, this)
    }

    @SuppressLint("SetTextI18n")
    fun bind(placeCommunity: Community, organization: Community?) {
        // Hidden first, so the views still holding a previous bind's organization stay out of
        // sight until the delayed block runs.
        findViewById<ConstraintLayout>(R.id.work_organization_layout).visibility = View.GONE
        // The cast requires the card to already sit in a ConstraintLayout with layout params
        // assigned; the same object is edited in both branches and then reassigned so the new
        // margins and height take effect.
        val cardParams = layoutParams as ConstraintLayout.LayoutParams

        // Tab mode: edge to edge with no margins, corners, elevation or compat padding, 212 dp
        // tall, with the tabs list shown.
        if (placeCommunity.showWorkplaceTabMenu) {
            cardParams.marginStart = 0
            cardParams.marginEnd = 0
            cardParams.height = context.dpToPx(212)
            cardParams.topMargin = 0
            radius = 0F
            cardElevation = 0F
            useCompatPadding = false


            findViewById<RecyclerView>(R.id.workplace_tabs_list).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.workplace_tabs_list).layoutManager =
                LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.workplace_tabs_list).adapter = CommunityTabsAdapter(placeCommunity)
        } else {
            // Card mode resets every value tab mode changes, so a view rebound from one mode to
            // the other takes on the new style in full.
            cardParams.marginStart = context.dpToPx(15)
            cardParams.marginEnd = context.dpToPx(15)
            cardParams.height = context.dpToPx(180)
            cardParams.topMargin = context.dpToPx(20)

            findViewById<RecyclerView>(R.id.workplace_tabs_list).visibility = View.GONE

            radius = context.dpToPx(9).toFloat()
            cardElevation = 2F
            useCompatPadding = true
        }

        layoutParams = cardParams

        // No image request is made when photoId is null.
        if (placeCommunity.photoId != null) {
            Glide.with(context)
                .loadGlideUrl(photoApi.getImageLink(placeCommunity.photoId))
                .into(findViewById<ImageView>(R.id.place_photo))
        }

        findViewById<TextView>(R.id.place_members_count).text = placeCommunity.membersCount.toString()
        findViewById<TextView>(R.id.place_title).text = placeCommunity.title
        findViewById<TextView>(R.id.place_address).text = placeCommunity.address?.title

        // Tapping anywhere on the card opens the place community; each bind replaces the earlier
        // listener with one that captures the new placeCommunity.
        setOnClickListener {
            mRouter.navigateTo(
                CommunityRoute(
                    communityId = placeCommunity.id,
                    communityType = Community.CommunityTypeCode.PLACE,
                    title = placeCommunity.title
                )
            )
        }

        // The organization block is shown after a short delay
        postDelayed(200) {
            findViewById<ConstraintLayout>(R.id.work_organization_layout).visibility = View.VISIBLE

            // No organization yet: the group is made INVISIBLE rather than GONE so it keeps its
            // space, the strip gets a translucent white background, and the strip's own tap is
            // cleared so only the button navigates.
            if (organization == null) {
                findViewById<MaterialButton>(R.id.select_organization_button).setOnClickListener {
                    mRouter.navigateTo(
                        SelectOrganizationStep(placeCommunity.id, placeCommunity.title)
                    )
                }
                findViewById<Group>(R.id.work_organization_group).visibility = View.INVISIBLE
                findViewById<MaterialButton>(R.id.select_organization_button).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.work_organization_layout)
                    .setBackgroundColor(Color.parseColor("#B3FFFFFF"))
                findViewById<ConstraintLayout>(R.id.work_organization_layout).setOnClickListener(null)
            } else {
                // An organization is linked: the button is removed and the whole strip becomes the
                // tap target that opens the organization as an OFFICE community.
                findViewById<Group>(R.id.work_organization_group).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.select_organization_button).setOnClickListener(null)
                findViewById<MaterialButton>(R.id.select_organization_button).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.work_organization_layout)
                    .setBackgroundResource(R.color.services_work_organization_bg)
                findViewById<ConstraintLayout>(R.id.work_organization_layout).setOnClickListener {
                    mRouter.navigateTo(
                        CommunityRoute(
                            communityId = organization.id,
                            communityType = Community.CommunityTypeCode.OFFICE,
                            title = organization.title
                        )
                    )
                }

                // The title is set as bold HTML first; when placeType is non-empty it is appended
                // after a comma, so title Clinic with placeType Hospital reads Clinic, Hospital.
                findViewById<TextView>(R.id.organization_title).setHtmlText("<b>${organization.title}</b>")
                if (organization.placeType?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.organization_title).text =
                        "${findViewById<TextView>(R.id.organization_title).text}, ${organization.placeType}"
                }
            }


        }
    }

    fun showProgress() {
        findViewById<FrameLayout>(R.id.progress_layout).visibility = View.VISIBLE
    }

    fun hideProgress() {
        findViewById<FrameLayout>(R.id.progress_layout).visibility = View.GONE
    }
}
