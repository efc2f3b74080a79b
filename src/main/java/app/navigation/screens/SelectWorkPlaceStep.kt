/*
 * Route for choosing a work place; it takes no parameters and each createFragment call returns a
 * fresh SelectWorkplaceFragment without arguments.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.community2.SelectWorkplaceFragment
import app.navigation.BaseRoute

class SelectWorkPlaceStep : BaseRoute() {

    override val screenName: String
        get() = "select_work_place"

    override fun createFragment(): Fragment {
        return SelectWorkplaceFragment()
    }
}
