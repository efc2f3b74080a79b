/*
 * Follows one new user through sign-in: a call is requested for the phone number, the code is
 * typed, and the profile form is completed. Each step checks both the request body sent and what
 * was stored in prefs. The auth answer marks the user as new, so the code leads to
 * MyProfileFragment. Saving the form then leads to the main tabs.
 */
package auth

import android.widget.EditText
import android.widget.TextView
import app.ui.profile.MyProfileFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import app.drawer.MainTabsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Sign in with a phone number and the code from a call; a new user goes on to complete the profile. */
class SignInTest : AppTest() {

    /**
     * A new user's auth result: is_new true and null names, with tok-7, user 7 and chat token mx-7
     * to be stored.
     */
    private val newUser = """{"status":200,"result":{"token":"tok-7","matrixchat_user_id":"@u7:local",
        "matrixchat_token":"mx-7","is_new":true,
        "user":{"id":"7","first_name":null,"last_name":null,"gender":null,"birth_date":null}}}"""

    @Test
    fun newUserGetsACallEntersTheCodeAndCompletesTheProfile() {
        answer("POST /auth/send-call", """{"status":200,"result":true}""")
        answer("POST /auth", newUser)
        // The form loads the current user from this answer, with empty names.
        answer("GET /user/current", """{"status":200,"result":{"id":"7","first_name":"","last_name":"","gender":null,"birth_date":null}}""")
        val activity = startMain()
        open(EnterPhoneScreen(false))

        val phone = activity.shown<EnterInternationalPhoneFragment>().requireView()
        phone.findViewById<EditText>(R.id.phone_field).setText("2015550123")
        phone.findViewById<TextView>(R.id.send_code_button).performClick()

        val code = activity.shown<EnterCodeFragment>().requireView()
        // The call request carries the number with the country code 1 prepended.
        assertEquals("""{"phone":"12015550123"}""", requestsTo("POST /auth/send-call").single().body.readUtf8())
        // After a call, the hint uses the call text, which takes no number.
        assertEquals(activity.getString(R.string.code_call_sent_to_num), code.findViewById<TextView>(R.id.code_dest_hint_text).text.toString())

        code.findViewById<EditText>(R.id.smsEditText).setText("4321")
        // A new user lands on the profile form rather than the main tabs.
        activity.shown<MyProfileFragment>()
        // The auth body pairs the same phone with the typed code.
        assertEquals("""{"phone":"12015550123","code":"4321"}""", requestsTo("POST /auth").single().body.readUtf8())
        // Token, user id and chat token are all taken from the auth result and stored in prefs.
        assertEquals("tok-7", prefs.ACCESS_TOKEN)
        assertEquals("7", prefs.USER_ID)
        assertEquals("mx-7", prefs.CHAT_TOKEN)

        val profile = activity.shown<MyProfileFragment>().requireView()
        profile.findViewById<EditText>(R.id.first_name_field).setText("Vera")
        profile.findViewById<EditText>(R.id.last_name_field).setText("Popova")
        val saved = """{"status":200,"result":{"id":"7","first_name":"Vera","last_name":"Popova","gender":null,"birth_date":null}}"""
        answer("PUT /user/current", saved)
        // the server keeps it: a profile reload racing the save reads the same
        answer("GET /user/current", saved)
        // Saving sends PUT /user/current; the stubs are in place before the click.
        profile.findViewById<TextView>(R.id.save_profile_button).performClick()
        activity.shown<MainTabsFragment>()
        assertFalse(activity.isFinishing)
        // The stored user object is updated from the saved profile's answer.
        assertEquals("Popova", prefs.user!!.lastName)
    }
}
