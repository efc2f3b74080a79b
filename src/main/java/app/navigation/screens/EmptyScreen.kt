/*
 * Route with a null screen name that shows the TutorialFragment.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import tutorial.TutorialFragment

class EmptyScreen : BaseRoute() {

    override val screenName: String?
        get() = null

    override fun createFragment(): Fragment = TutorialFragment()

}
