/*
 * Opens ProfilePlacesFragment for one user and passes the user id under "USER_ID_EXTRA", the key
 * that ProfilePlacesPresenter.fetchPage reads. The screen name is fixed.
 */
package app.community3

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util2.withArguments
import app.navigation.BaseRoute

class UserCommunitiesPage(val userId: String) : BaseRoute() {
    override fun createFragment(): Fragment {
        val bundle = Bundle()
        bundle.putString("USER_ID_EXTRA", userId)
        return ProfilePlacesFragment() withArguments bundle
    }

    override val screenName: String get() {
        return "user_communities"
    }
}
