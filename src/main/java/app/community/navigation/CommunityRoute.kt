/*
 * Describes navigation to a community detail screen. The constructor picks an analytics screen
 * name from the optional community type. createFragment packs the id, flags and tab into a Bundle
 * for CommunityDetailFragment, and registers this route with AnalyticsRouter as the detail anchor.
 */
package app.community.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.communitydetail.CommunityDetailFragment
import app.util2.withArguments
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Community
import app.router.AnalyticsRouter
import app.router.AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR
import app.navigation.BaseRoute
import org.kodein.di.generic.instance

class CommunityRoute(val communityId: String,
                     private val setAsWork: Boolean = false,
                     private val selectedTab: CommunityDetailFragment.Tab? = null,
                     communityType: Community.CommunityTypeCode? = null,
                     val hideBackButton: Boolean = false,
                     val title: String?)
    : BaseRoute() {

    /**
     * communityType is not kept as a property; it only selects this name, and null falls back to
     * the generic "community".
     */
    override val screenName = when (communityType) {
        null -> "community"
        Community.CommunityTypeCode.PLACE -> "place"
        Community.CommunityTypeCode.PROVIDER -> "provider"
        Community.CommunityTypeCode.OFFICE -> "organization"
        Community.CommunityTypeCode.EVENT -> "event"
    }

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putString("COMMUNITY_ID_EXTRA", communityId)
        args.putBoolean("SET_AS_WORK_EXTRA", setAsWork)
        args.putBoolean("HIDE_BACK_BUTTON_EXTRA", hideBackButton)
        // A null selectedTab stores a null string under this key.
        args.putString("SELECT_TAB_EXTRA", selectedTab?.name)
        mRouter.setAnchorScreen(PAGE_DETAIL_ANCHOR, this)
        return CommunityDetailFragment().withArguments(args)
    }
}
