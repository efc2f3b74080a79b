/*
 * Opens SubscribersFragment for one user's followers, passing only the user id under the same key
 * that the fragment and SubscribersPresenter read.
 */
package app.participants

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.util2.withArguments

class FollowersScreen(private val userId: String) : BaseRoute() {
    private val tag = "user_followers"

    override fun createFragment(): Fragment {
        val fragment = SubscribersFragment()

        val args = Bundle().apply {
            putString("USER_ID_EXTRA", userId)
        }
        return fragment.withArguments(args)
    }

    override fun getTag(): String {
        return tag
    }
}
