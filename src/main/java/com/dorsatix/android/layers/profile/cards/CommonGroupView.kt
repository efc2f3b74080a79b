/*
 * One clickable row showing a community's title, type, avatar and extra fields, which opens that
 * community when tapped. setupView stores the community in the view's tag and registers this view
 * as its own click handler. onClick reads the community back from the tag to build the route. The
 * photo API and the router come from the DI container.
 */
package com.dorsatix.android.layers.profile.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.community.navigation.CommunityRoute
import fields.presenter.FieldRenderer
import app.resources.ResourceIds
import app.router.AnalyticsRouter as CommunityRouter
import app.ui.ThemeUtils
import app.ui.ViewPaddingUtils
import app.util2.dpToPx
import app.util2.loadGlideUrl
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.TypeReference
import org.kodein.di.generic.instance

class CommonGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    class PhotoApiTypeToken : TypeReference<IPhotoApi>()
    /**
     * Resolved lazily, on the first setupView call for a community that has a photo id.
     */
    private val photoApi: IPhotoApi by App.di.instance()

    class GroupRouterTypeToken : TypeReference<CommunityRouter>()

    init {
        LayoutInflater.from(context).inflate(R.layout.common_groups_line, this)
        /**
         * The start and end paddings of 12 dp and 14 dp are applied in pixels.
         * selectableItemBackground gives the row the theme's standard pressed feedback, and
         * clickable plus focusable let it take taps and focus.
         */
        ViewPaddingUtils.setPaddingStart(this, context.dpToPx(12))
        ViewPaddingUtils.setPaddingEnd(this, context.dpToPx(14))
        isClickable = true
        isFocusable = true
        setBackgroundResource(ThemeUtils.resolveAttr(context, android.R.attr.selectableItemBackground).resourceId)
    }

    override fun onClick(v: View) {
        // The router is resolved from the DI container on each click through a local delegated
        // property.
        val router: CommunityRouter by App.di.instance()
        // The tag holds the Community set in setupView. The click listener is attached only in
        // setupView, so the tag is populated before this cast runs.
        val community = v.tag as Community
        router.navigateTo(
            CommunityRoute(
                community.id,
                communityType = community.communityType,
                title = community.title
            )
        )
    }

    fun setupView(item: CommunityWrapper) {
        setOnClickListener(this)
        tag = item.community
        // This throws if the wrapper's community is null. CommonGroupsCardView filters those
        // wrappers out before creating rows.
        findViewById<TextView>(ResourceIds.group_title).text = item.community!!.title
        findViewById<TextView>(ResourceIds.group_type).text = item.community.placeType

        // When there is no photo id, Glide loads a placeholder drawable. Otherwise it loads the
        // image link built by the photo API.
        if (item.community.photoId == null) {
            Glide.with(this)
                .load(R.drawable.ic_place_ph)
                .into(findViewById<CircleImageView>(ResourceIds.group_img))
        } else {
            Glide.with(this).loadGlideUrl(photoApi.getImageLink(item.community.photoId))
                .into(findViewById<CircleImageView>(ResourceIds.group_img))
        }

        // The wrapper's fields must be non-null, or this throws. They are rendered into the
        // additional fields container.
        FieldRenderer.renderFields(item.fields!!, findViewById<LinearLayout>(ResourceIds.additional_fields_layout))
    }
}
