/*
 * Route that reports the screen name "about_app" and builds a fresh AboutAppFragment on each
 * createFragment call.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import about.AboutAppFragment
import app.navigation.BaseRoute

class AboutAppScreen(
) : BaseRoute() {

    override val screenName: String?
        get() = "about_app"

    override fun createFragment(): Fragment {
        return AboutAppFragment()
    }

}
