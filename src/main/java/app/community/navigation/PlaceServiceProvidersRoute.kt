package app.community.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.pagination.PlaceProvidersFragment
import app.util2.FragmentLauncher
import navigation.BaseRoute

/**
 * Opens the service providers screen for one place; it uses a different fragment and screen name
 * than PlaceProvidersRoute.
 */
class PlaceServiceProvidersRoute(private val placeId: String)
    : BaseRoute() {

    private val screenName = "community_services_providers"

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putString("PLACE_ID_EXTRA", placeId)
        return FragmentLauncher.withArguments(PlaceProvidersFragment(), args)
    }

    override fun getScreenName(): String {
        return screenName
    }
}
