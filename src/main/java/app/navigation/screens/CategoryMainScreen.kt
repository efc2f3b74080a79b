/*
 * Route that opens CategoryProvidersFragment2 with its back button hidden. It first registers
 * itself with the AnalyticsRouter as the page-detail anchor, in the same order as
 * CategoryListScreen.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.events.providers.CategoryProvidersFragment2
import app.navigation.BaseRoute
import app.util2.withArguments
import com.dorsatix.android.App
import app.router.AnalyticsRouter
import org.kodein.di.generic.instance

class CategoryMainScreen : BaseRoute() {

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    /**
     * CategoryListScreen returns the same value, so the two routes can't be told apart by
     * screenName.
     */
    override val screenName: String
        get() = "category.main"

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putBoolean("HIDE_BACK_BUTTON_EXTRA", true)
        mRouter.setAnchorScreen(
            AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR,
            this
        )
        return CategoryProvidersFragment2().withArguments(args)
    }
}
