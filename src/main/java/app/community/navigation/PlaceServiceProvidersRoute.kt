package app.community.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.pagination.PlaceProvidersFragment
import app.util2.withArguments
import app.navigation.BaseRoute

/**
 * Opens the service providers screen for one place: the fragment of PlaceProvidersRoute, under a
 * different screen name.
 */
class PlaceServiceProvidersRoute(private val placeId: String)
    : BaseRoute() {

    override val screenName = "community_services_providers"

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putString("PLACE_ID_EXTRA", placeId)
        return PlaceProvidersFragment().withArguments(args)
    }
}
