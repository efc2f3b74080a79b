/*
 * Route that opens the places tab host on a chosen tab and passes the enum constant's name as an
 * argument.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.community2.PlaceType2
import app.community2.PlacesTabsFragment
import app.navigation.BaseRoute
import app.util2.withArguments

class PlaceTabScreen(private val selectedTab: PlaceType2) : BaseRoute() {

    override val screenName: String
        get() = if (selectedTab == PlaceType2.PLACES) "place_search" else "place_favorites"

    override fun createFragment(): Fragment {
        val args = Bundle()
        // The tab is stored by its enum name, so renaming a PlaceType2 constant changes the value
        // this argument carries.
        args.putString("SELECTED_TAB", selectedTab.name)
        return PlacesTabsFragment().withArguments(args)
    }

}
