/*
 * Route with a null screen name that registers itself as the page-detail anchor and then opens
 * MainTabsFragment.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.drawer.MainTabsFragment
import app.navigation.BaseRoute
import com.dorsatix.android.App
import app.router.AnalyticsRouter
import org.kodein.di.generic.instance

class ScreenWithoutId : BaseRoute() {

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    /**
     * Because the type is declared as Nothing?, null is the only value this property can return.
     */
    override val screenName: Nothing?
        get() = null

    override fun createFragment(): Fragment {
        mRouter.setAnchorScreen(
            AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR,
            this
        )
        return MainTabsFragment()
    }
}
