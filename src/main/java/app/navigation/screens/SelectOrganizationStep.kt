/*
 * Builds the work-organization selection route, passing the place community's id and name to a new
 * Presenter fragment.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.community.workorg.Presenter
import app.navigation.BaseRoute
import app.util2.withArguments

class SelectOrganizationStep(private val placeCommunityId: String, private val placeCommunityName: String) :
    BaseRoute() {

    override val screenName: String
        get() = "select_work_organization"

    override fun createFragment(): Fragment {
        val bundle = Bundle()
        // Both constructor values are non-null, so the fragment always gets an id and a name.
        bundle.putString("COMMUNITY_ID_EXTRA", placeCommunityId)
        bundle.putString("COMMUNITY_NAME_EXTRA", placeCommunityName)
        return Presenter().withArguments(bundle)
    }
}
