/*
 * Builds the UserProfileFragment for this route and passes the user and the optional referrer to
 * it as string arguments.
 */
package profile

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.ui.profile.UserProfileFragment
import app.util2.withArguments

/**
 * Opens a user's profile; a null user id opens the signed-in user's own profile.
 */
class ProfileOpenRequest(
    private val userId: String?,
    private val referrerId: String? = null,
    private val referrerType: UserProfileFragment.ProfileSection? = null
) : BaseRoute() {

    override fun createFragment(): Fragment {
        return UserProfileFragment().withArguments(Bundle().apply {
            // A null userId is sent as "current", so the fragment always gets a non-null id.
            putString("USER_ID_EXTRA", userId ?: "current")
            // Missing referrer values are stored as null, and the section is stored as its enum
            // name.
            putString("REFERRER_ID_EXTRA", referrerId)
            putString("REFERRER_TYPE_EXTRA", referrerType?.name)
        })
    }
}
