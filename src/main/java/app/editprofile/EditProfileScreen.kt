/*
 * Route that opens MyProfileFragment with two boolean arguments: the new-user flag, and a
 * return-to-main-screen flag that is false unless given. The argument keys must match the ones
 * MyProfileFragment reads.
 */
package app.editprofile

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.ui.profile.MyProfileFragment
import app.util2.withArguments

/**
 * Profile editing; a new user arrives here from authorization and must save the profile.
 */
class EditProfileScreen(
    private val isNewUser: Boolean,
    private val returnToMainScreen: Boolean = false
) : BaseRoute() {

    override fun createFragment(): Fragment {
        return MyProfileFragment().withArguments(Bundle().apply {
            putBoolean("FROM_AUTH_EXTRA", isNewUser)
            putBoolean("RETURN_TO_MAIN_SCREEN_EXTRA", returnToMainScreen)
        })
    }
}
