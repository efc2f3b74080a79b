/*
 * Signs in, stubs GET /user/current with a 401, and opens the profile from the drawer. The error
 * frame must then show the AUTH_ERROR message and a Sign in button, and clicking the button opens
 * phone entry flagged to return to the main screen.
 */
package com.dorsatix.android.layers

import android.view.View
import android.widget.TextView
import app.drawer.DrawerMenuItem
import app.drawer.tapDrawerItem
import app.ui.profile.UserProfileFragment
import auth.EnterInternationalPhoneFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A 401 shows the error frame with "Sign in", which leads to the phone entry (back to the main screen afterwards). */
class AuthErrorFrameTest : AppTest() {

    @Test
    fun expiredSessionOffersSignIn() {
        answer("GET /user/current", """{"status":401,"message":"Unauthorized"}""", 401)
        signIn()
        val activity = startMain()
        activity.tapDrawerItem(DrawerMenuItem.PROFILE)
        val frame = activity.shown<UserProfileFragment>().requireView()
        val button = frame.findViewById<TextView>(R.id.action_on_error_button)
        // The frame fills in only after the request fails, so the test waits for the button to
        // become visible before reading any text.
        waitFor { button.visibility == View.VISIBLE }
        assertEquals(ErrorResponse.Code.AUTH_ERROR.message, frame.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(app.getString(R.string.sign_in), button.text.toString())

        button.performClick()
        val phone = activity.shown<EnterInternationalPhoneFragment>()
        // The sign-in screen must be told to go back to the main screen when it is done.
        assertTrue(phone.requireArguments().getBoolean("RETURN_TO_MAIN_SCREEN_EXTRA"))
    }
}
