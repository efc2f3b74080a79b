/*
 * Builds the join-community screen. The constructor captures the community identity, its
 * coordinates and the work flag, and createFragment copies them into a Bundle for
 * JoinCommunityFragment after recording this route as the fields anchor in AnalyticsRouter.
 */
package app.community.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.join.JoinCommunityFragment
import app.util2.withArguments
import com.dorsatix.android.App
import app.router.AnalyticsRouter
import app.router.AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR
import app.navigation.BaseRoute
import org.kodein.di.generic.instance

class JoiningRoute(private val communityId: String,
                   private val communityName: String,
                   private val latitude: Double,
                   private val longitude: Double,
                   private val setAsWork: Boolean)
    : BaseRoute() {

    override val screenName = "community_joining"
    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun createFragment(): Fragment {
        val args = Bundle()
        // Latitude and longitude are stored as raw doubles; no range check happens here.
        args.putDouble("LATITUDE_EXTRA", latitude)
        args.putDouble("LONGITUDE_EXTRA", longitude)
        args.putString("COMMUNITY_ID_EXTRA", communityId)
        args.putString("COMMUNITY_NAME_EXTRA", communityName)
        args.putBoolean("SET_AS_WORK_EXTRA", setAsWork)
        // The anchor is registered on every call, before the fragment is returned.
        mRouter.setAnchorScreen(PAGE_FIELDS_ANCHOR, this)
        return JoinCommunityFragment().withArguments(args)
    }
}
