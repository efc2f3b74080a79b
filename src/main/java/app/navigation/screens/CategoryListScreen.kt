/*
 * Route that opens the category provider list with its back button hidden. Before building the
 * fragment, it registers itself with the injected AnalyticsRouter as the page-detail anchor.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.events.providers.CategoryProvidersFragment
import app.navigation.BaseRoute
import app.util2.withArguments
import com.dorsatix.android.App
import app.router.AnalyticsRouter
import org.kodein.di.generic.instance

class CategoryListScreen : BaseRoute() {

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override val screenName: String
        get() = "category.main"

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putBoolean("HIDE_BACK_BUTTON_EXTRA", true)
        // This runs on every createFragment call, so each new fragment registers this route as the
        // anchor again.
        mRouter.setAnchorScreen(
            AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR,
            this
        )
        return CategoryProvidersFragment().withArguments(args)
    }
}
