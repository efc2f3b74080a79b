/*
 * Route that opens a bare MapSearchFragment, with no arguments and no result callback.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.map.MapSearchFragment
import app.navigation.BaseRoute

/**
 * Picks the current place on the map.
 */
class PlaceScreen : BaseRoute() {

    override fun createFragment(): Fragment = MapSearchFragment()
}
