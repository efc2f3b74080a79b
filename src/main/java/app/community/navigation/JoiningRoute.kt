package app.community.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.join.JoinCommunityFragment
import app.util2.FragmentLauncher
import com.dorsatix.android.App
import com.dorsatix.android.router.AnalyticsRouter
import com.dorsatix.android.router.AnalyticsRouter.Anchor.PAGE_FIELDS_ANCHOR
import navigation.BaseRoute
import org.kodein.di.generic.instance

/**
 * Opens the join screen for one community, passing its location and whether to set it as work.
 */
class JoiningRoute(private val communityId: String,
                   private val communityName: String,
                   private val latitude: Double,
                   private val longitude: Double,
                   private val setAsWork: Boolean)
    : BaseRoute() {

    private val screenName = "community_joining"
    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putDouble("LATITUDE_EXTRA", latitude)
        args.putDouble("LONGITUDE_EXTRA", longitude)
        args.putString("COMMUNITY_ID_EXTRA", communityId)
        args.putString("COMMUNITY_NAME_EXTRA", communityName)
        args.putBoolean("SET_AS_WORK_EXTRA", setAsWork)
        // This route is registered as the fields-page anchor whenever its fragment is built.
        mRouter.setAnchor(PAGE_FIELDS_ANCHOR, this)
        return FragmentLauncher.withArguments(JoinCommunityFragment(), args)
    }

    override fun getScreenName(): String {
        return screenName
    }
}
