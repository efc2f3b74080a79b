package app.community.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.pagination.PlaceProvidersListFragment
import app.util2.FragmentLauncher
import navigation.BaseRoute

/**
 * Opens the provider list for one place under the "community_providers" screen name.
 */
class PlaceProvidersRoute(private val placeId: String)
    : BaseRoute() {

    private val screenName = "community_providers"

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putString("PLACE_ID_EXTRA", placeId)
        return FragmentLauncher.withArguments(PlaceProvidersListFragment(), args)
    }

    override fun getScreenName(): String {
        return screenName
    }
}
