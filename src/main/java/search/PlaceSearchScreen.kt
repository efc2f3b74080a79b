/*
 * A navigation route that builds a new PlaceSearchFragment2 on every createFragment call.
 */
package search

import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.place.mvp.PlaceSearchFragment2

/**
 * Search for the place services are looked up for.
 */
class PlaceSearchScreen : BaseRoute() {

    override fun createFragment(): Fragment = PlaceSearchFragment2()
}
