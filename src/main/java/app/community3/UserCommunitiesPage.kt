package app.community3

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util2.withArguments
import i6.BaseRoute

class UserCommunitiesPage(val userId: String) : BaseRoute() {
    override fun createFragment(): Fragment {
        val bundle = Bundle()
        // The presenter reads this key from the arguments and fails without it.
        bundle.putString("USER_ID_EXTRA", userId)
        return ProfilePlacesFragment() withArguments bundle
    }

    override fun getScreenName(): String {
        return "user_communities"
    }
}
