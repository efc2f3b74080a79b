/*
 * A card on a community's page that lists its members. setupView sets the header title for the
 * community and hides the card when it has no members. setMembers then appends one line per member
 * and a footer with the total. Tapping a member opens that profile in the community section, and
 * the footer opens the full member list.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.communitydetail.CommunityDetailFragment
import app.community.navigation.MembersRoute
import app.resources.ResourceIds
import app.ui.profile.UserProfileFragment
import app.util2.loadPhotoInto
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import profile.ProfileOpenRequest
import ru.terrakok.cicerone.Router

/**
 * Card with the members the presenter loaded for a community and a footer leading to all of them.
 */
class PeopleCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily from the app's Kodein container on first use.
     */
    private val mRouter by App.kodein.instance<Router>()

    /**
     * The members arrive later through setMembers; a community without members hides the card.
     */
    override fun setupView(any: Any) {
        super.setupView(any)
        val community = any as Community
        findViewById<TextView>(ResourceIds.header_title).text =
            context.getString(CommunityDetailFragment.Tab.community.getTitleRes(community))
        // Only a count of exactly 0 hides the card, and this method never makes it visible again.
        if (community.membersCount == 0) visibility = GONE
    }

    fun setMembers(communityId: String, communityType: Community.CommunityTypeCode, members: List<Profile>, totalCount: Int) {
        // setupView has just cleared the rows under the header
        val container = findViewById<LinearLayout>(ResourceIds.container)
        // Rows keep the order of members, and an empty list still gets the footer.
        for (member in members) {
            val line = LayoutInflater.from(context).inflate(R.layout.profile_line, container, false)
            line.findViewById<TextView>(R.id.profile_name).text = member.getFullName()
            // A member without an avatar id keeps the layout's default image.
            member.avatarId?.let { loadPhotoInto(line.findViewById<ImageView>(R.id.profile_image), it) }
            line.setOnClickListener {
                mRouter.navigateTo(ProfileOpenRequest(member.id, communityId, UserProfileFragment.ProfileSection.community))
            }
            container.addView(line)
        }
        val footer = LayoutInflater.from(context).inflate(R.layout.place_services_footer, container, false)
        // The total is the server's count, not members.size: 5 rows shown out of 42 members still
        // reads 42.
        footer.findViewById<TextView>(ResourceIds.footer_text).text = context.getString(R.string.all_members_s, totalCount.toString())
        footer.setOnClickListener { mRouter.navigateTo(MembersRoute(communityId, communityType)) }
        container.addView(footer)
    }
}
