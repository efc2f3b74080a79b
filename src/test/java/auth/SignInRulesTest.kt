/*
 * Tests for phone sign-in: number validation, code errors, asking for the code again, leaving
 * while a request is pending, and where a finished sign-in leads. Tests register /auth answers,
 * then reach the phone screen either by opening it or by tapping sign-in on a screen that got a
 * 401. They enter the number and then type the code. Entering a code is followed only by setText,
 * so setting the text alone submits it. Checks cover toasts, stored prefs, the bodies of sent
 * requests and which fragment is on top.
 */
package auth

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.drawer.MainTabsFragment
import app.participants.FollowersScreen
import app.participants.SubscribersFragment
import app.ui.profile.MyProfileFragment
import app.ui.profile.UserProfileFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import profile.ProfileOpenRequest
import java.util.concurrent.TimeUnit

/** Rules: a wrong number or code, asking for the code again, and where sign-in leads back to. */
class SignInRulesTest : AppTest() {

    /**
     * A successful auth answer for existing user 2 with token tok-2. A later test switches it to a
     * new user by replacing the exact text "is_new":false, so that spelling must stay.
     */
    private val existingUser = """{"status":200,"result":{"token":"tok-2","matrixchat_user_id":"@u2:local",
        "matrixchat_token":"mx-2","is_new":false,"user":{"id":"2","first_name":"Ann","last_name":"Lee","gender":null,"birth_date":null}}}"""

    /**
     * Fills the phone field with a number typed without its dialling code and taps send. This
     * fails unless the phone fragment is shown.
     */
    private fun Activity.enterPhone(number: String) {
        val phone = shown<EnterInternationalPhoneFragment>().requireView()
        phone.findViewById<EditText>(R.id.phone_field).setText(number)
        phone.findViewById<TextView>(R.id.send_code_button).performClick()
    }

    /**
     * Answers send-call, opens the phone screen and enters a valid number, then returns the
     * activity with the code screen's view. Answers for send-code or POST /auth must already be
     * registered by the caller.
     */
    private fun codeScreen(): Pair<Activity, View> {
        answer("POST /auth/send-call", """{"status":200,"result":true}""")
        val activity = startMain()
        open(EnterPhoneScreen(false))
        activity.enterPhone("2015550123")
        return activity to activity.shown<EnterCodeFragment>().requireView()
    }

    @Test
    fun numberThePickerRefusesIsNotSent() {
        val activity = startMain()
        open(EnterPhoneScreen(false))
        // "12" is refused before sending, so the field shows the error.
        activity.enterPhone("12")
        val field = activity.shown<EnterInternationalPhoneFragment>().requireView().findViewById<EditText>(R.id.phone_field)
        assertEquals(activity.getString(R.string.incorrect_international_phone_number), field.error.toString())
        // Pending work is flushed first, so a request queued late would also be caught by the
        // check below.
        idle()
        assertTrue(requests.none { it.path!!.startsWith("/auth") })
    }

    @Test
    fun leavingWhileTheCodeIsAskedForOpensNoCodeScreenLater() {
        val answered = java.util.concurrent.CountDownLatch(1)
        // The handler blocks until the latch is released, holding back the send-call answer while
        // the user goes back.
        answerBy("POST /auth/send-call") { answered.await(); """{"status":200,"result":true}""" }
        val activity = startMain()
        open(EnterPhoneScreen(false))
        activity.enterPhone("2015550123")
        waitFor { requestsTo("POST /auth/send-call").isNotEmpty() }
        activity.onBackPressed()
        activity.shown<MainTabsFragment>()
        answered.countDown()
        // About one second of idling gives the released answer time to be handled. The code screen
        // must not be pushed once the user has left.
        repeat(50) { idle(); Thread.sleep(20) }
        assertTrue(activity.topFragment() is MainTabsFragment)
    }

    @Test
    fun aRefusalWithoutABodyShowsTheUnknownError() {
        // A 422 with an empty body has no message, so the unknown-error toast is expected.
        answer("POST /auth", "", 422)
        val (activity, code) = codeScreen()
        code.findViewById<EditText>(R.id.smsEditText).setText("0000")
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.api_errors_unknown_error) }
        assertTrue(activity.topFragment() is EnterCodeFragment)
    }

    @Test
    fun wrongCodeShowsTheServerMessageAndStaysOnTheCodeScreen() {
        answer("POST /auth", """{"status":422,"message":"Wrong code","result":[{"field":"code","message":"Wrong code"}]}""", 422)
        val (activity, code) = codeScreen()
        code.findViewById<EditText>(R.id.smsEditText).setText("0000")
        waitFor { ShadowToast.getTextOfLatestToast() == "Wrong code" }
        assertTrue(activity.topFragment() is EnterCodeFragment)
        // A wrong code clears the field and leaves the user signed out.
        assertEquals("", code.findViewById<EditText>(R.id.smsEditText).text.toString())
        assertFalse(prefs.IS_LOGGED_IN)
    }

    @Test
    fun afterTheCallTheCodeCanBeAskedForBySms() {
        answer("POST /auth/send-code", """{"status":200,"result":true}""")
        val (activity, code) = codeScreen()
        val again = code.findViewById<TextView>(R.id.reauth_button)
        // After 30 seconds the resend button is still hidden. After 31 more, 61 in total, it shows
        // and offers SMS.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(View.GONE, again.visibility)
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, again.visibility)
        assertEquals(activity.getString(R.string.reg_request_authtype_sms), again.text.toString())

        again.performClick()
        waitFor { requestsTo("POST /auth/send-code").isNotEmpty() }
        // The body carries the number with dialling code 1 in front, "12015550123", while the hint
        // shows "+1 2015550123".
        assertEquals("""{"phone":"12015550123"}""", requestsTo("POST /auth/send-code").single().body.readUtf8())
        assertEquals(activity.getString(R.string.code_sent_to_num, "+1 2015550123"),
            code.findViewById<TextView>(R.id.code_dest_hint_text).text.toString())
        // Once an SMS has been asked for, the button's label switches to asking for a new code.
        assertEquals(activity.getString(R.string.reg_request_new_code), again.text.toString())
    }

    @Test
    fun signInAskedForByAListLeadsBackToIt() {
        answer("GET /user/5/followers", """{"status":401,"message":"Unauthorized"}""", 401)
        answer("POST /auth/send-call", """{"status":200,"result":true}""")
        answer("POST /auth", existingUser)
        // A push token stored before sign-in must later be sent to the profile of the new session.
        prefs.FIREBASE_TOKEN = "fcm-9"
        val activity = startMain()
        open(FollowersScreen("5"))
        val list = activity.shown<SubscribersFragment>().requireView()
        waitFor { list.findViewById<TextView>(R.id.message).text.toString() == activity.getString(R.string.api_errors_auth_error) }
        val button = list.findViewById<TextView>(R.id.action_on_error_button)
        assertEquals(activity.getString(R.string.sign_in), button.text.toString())

        button.performClick()
        activity.enterPhone("2015550123")
        activity.shown<EnterCodeFragment>().requireView().findViewById<EditText>(R.id.smsEditText).setText("4321")
        // After sign-in the followers list asked for earlier is shown again, and the token from
        // the answer is stored.
        activity.shown<SubscribersFragment>()
        assertEquals("tok-2", prefs.ACCESS_TOKEN)
        // the stored push token goes to the new session's profile
        waitFor { requestsTo("PUT /user/current").isNotEmpty() }
        assertEquals("""{"push_token":"fcm-9"}""", requestsTo("PUT /user/current").single().body.readUtf8())
    }

    @Test
    fun signInFromMyProfileOpensTheMainTabsAndBackReturnsToTheCodeScreen() {
        answer("GET /user/current", """{"status":401,"message":"Unauthorized"}""", 401)
        answer("POST /auth/send-call", """{"status":200,"result":true}""")
        answer("POST /auth", existingUser)
        val activity = startMain()
        open(ProfileOpenRequest(null))
        val profile = activity.shown<UserProfileFragment>().requireView()
        waitFor { profile.findViewById<TextView>(R.id.action_on_error_button).text.toString() == activity.getString(R.string.sign_in) }
        profile.findViewById<TextView>(R.id.action_on_error_button).performClick()
        activity.enterPhone("2015550123")
        activity.shown<EnterCodeFragment>().requireView().findViewById<EditText>(R.id.smsEditText).setText("4321")
        // Signing in from one's own profile lands on the main tabs, not on the profile.
        activity.shown<MainTabsFragment>()
        // Back leaves the main tabs for the code screen under them, which must not open the main tabs again
        activity.onBackPressed()
        // The activity must stay open with the code screen shown.
        activity.shown<EnterCodeFragment>()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aNewUserFromMyProfileCompletesItOnTheMainTabsAndBackReturnsToTheForm() {
        answer("GET /user/current", """{"status":401,"message":"Unauthorized"}""", 401)
        answer("POST /auth/send-call", """{"status":200,"result":true}""")
        // is_new true makes the code screen open the profile form after sign-in.
        answer("POST /auth", existingUser.replace("\"is_new\":false", "\"is_new\":true"))
        val activity = startMain()
        open(ProfileOpenRequest(null))
        val signIn = activity.shown<UserProfileFragment>().requireView().findViewById<TextView>(R.id.action_on_error_button)
        waitFor { signIn.text.toString() == activity.getString(R.string.sign_in) }
        signIn.performClick()
        activity.enterPhone("2015550123")
        // Registered after the number is entered but before the code, so the form can load and
        // save user 2.
        answer("GET /user/current", """{"status":200,"result":{"id":"2","first_name":"Ann","last_name":"Lee","gender":null,"birth_date":null}}""")
        answer("PUT /user/current", """{"status":200,"result":{"id":"2","first_name":"Ann","last_name":"Lee","gender":null,"birth_date":null}}""")
        activity.shown<EnterCodeFragment>().requireView().findViewById<EditText>(R.id.smsEditText).setText("4321")
        val form = activity.shown<MyProfileFragment>().requireView()
        // The form is filled from GET /user/current before it is saved.
        waitFor { form.findViewById<EditText>(R.id.first_name_field).text.toString() == "Ann" }
        form.findViewById<TextView>(R.id.save_profile_button).performClick()
        activity.shown<MainTabsFragment>()
        // Back returns to the saved form, whose save must not open the main tabs again
        activity.onBackPressed()
        activity.shown<MyProfileFragment>()
        assertFalse(activity.isFinishing)
    }
}
