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
import app.routing.CommunityRouter
import app.ui.ThemeUtils
import app.ui.ViewPaddingUtils
import app.util2.DimensionUtils
import app.util2.PhotoImageLoader
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import typetoken.PropertyDelegates
import typetoken.TypeReference
import typetoken.TypeTokens

class CommonGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    class PhotoApiTypeToken : TypeReference<IPhotoApi>()
    private val photoApi: IPhotoApi by PropertyDelegates.instance(App.di, TypeTokens.of(PhotoApiTypeToken()), null)

    class GroupRouterTypeToken : TypeReference<CommunityRouter>()

    init {
        LayoutInflater.from(context).inflate(R.layout.common_groups_line, this)
        /**
         * Horizontal padding is 12dp at the start and 14dp at the end.
         */
        ViewPaddingUtils.setPaddingStart(this, DimensionUtils.dpToPx(context, 12))
        ViewPaddingUtils.setPaddingEnd(this, DimensionUtils.dpToPx(context, 14))
        isClickable = true
        isFocusable = true
        setBackgroundResource(ThemeUtils.resolveAttr(context, android.R.attr.selectableItemBackground).resourceId)
    }

    /**
     * Resolves the router on each click rather than holding it as a field, and expects the tag set
     * in setupView to be a Community.
     */
    override fun onClick(v: View) {
        val router: CommunityRouter by PropertyDelegates.instance(App.di, TypeTokens.of(GroupRouterTypeToken()), null)
        // A click before setupView, or with a null community, fails this cast.
        val community = v.tag as Community
        router.route(
            CommunityRoute(
                community.id,
                communityType = community.communityType,
                title = community.title
            )
        )
    }

    /**
     * Requires a non-null community and non-null fields; either one null throws here.
     */
    fun setupView(item: CommunityWrapper) {
        setOnClickListener(this)
        tag = item.community
        findViewById<TextView>(ResourceIds.group_title).text = item.community!!.title
        findViewById<TextView>(ResourceIds.group_type).text = item.community.placeType

        // A missing photo id falls back to the placeholder drawable instead of requesting a link.
        if (item.community.photoId == null) {
            Glide.with(this)
                .load(R.drawable.ic_place_ph)
                .into(findViewById<CircleImageView>(ResourceIds.group_img))
        } else {
            PhotoImageLoader.loadUrl(Glide.with(this), photoApi.getImageLink(item.community.photoId))
                .into(findViewById<CircleImageView>(ResourceIds.group_img))
        }

        FieldRenderer.renderFields(item.fields!!, findViewById<LinearLayout>(ResourceIds.additional_fields_layout))
    }
}
