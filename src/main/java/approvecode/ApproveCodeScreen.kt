/*
 * A route to EnterCodeFragment that passes three things as arguments: the phone number, the
 * return-to-main flag and the auth type.
 */
package approvecode

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.util2.withArguments
import auth.AuthType
import auth.EnterCodeFragment

class ApproveCodeScreen(
    private val phoneNumber: String,
    private val returnToMainScreen: Boolean,
    private val authType: AuthType
) : BaseRoute() {

    override fun createFragment(): Fragment {
        return EnterCodeFragment().withArguments(Bundle().apply {
            putString("PHONE_NUMBER_EXTRA", phoneNumber)
            putBoolean("RETURN_TO_MAIN_SCREEN_EXTRA", returnToMainScreen)
            // The enum goes in by name, so AuthType.valueOf can read it back, and renaming a
            // constant breaks arguments saved under the old name.
            putString("AUTH_TYPE_EXTRA", authType.name)
        })
    }
}
