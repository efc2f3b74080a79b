/*
 * Opens the member list of a community. The chat flag and unread count go to BundledFlowStep, and
 * createFragment adds the community id and type name to the inherited bundle before handing it to
 * CommunityMembersFragment.
 */
package app.community.navigation

import androidx.fragment.app.Fragment
import app.participants.CommunityMembersFragment
import app.util2.withArguments
import com.dorsatix.android.data.model.place.Community
import app.navigation.BundledFlowStep

class MembersRoute(private val communityId: String,
                   val communityType: Community.CommunityTypeCode,
                   needChat: Boolean = false,
                   unreadCount: Int = 0)
    : BundledFlowStep(needChat, unreadCount) {

    override val screenName = "members"

    override fun createFragment(): Fragment {
        val args = bundle
        args.putString("COMMUNITY_ID_EXTRA", communityId)
        args.putString("COMMUNITY_TYPE_EXTRA", communityType.name)
        return CommunityMembersFragment().withArguments(bundle)
    }
}
