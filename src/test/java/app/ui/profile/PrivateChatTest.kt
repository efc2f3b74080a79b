/*
 * Covers the "write" button on another user's profile, from the first message through to the chat
 * it opens. writeToAnn signs in as user 1 and stubs both profile requests. It then opens user 5's
 * profile, waits for the name, taps write, types into the MaterialDialog's input field and
 * confirms. Each test must stub POST /user/5/personal-room before calling the helper, because the
 * confirm click is what sends that request. One test expects the new room's ChatFragment. The
 * other expects the server's refusal as a toast, with the profile still on top.
 */
package app.ui.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.chats.ChatFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import profile.ProfileOpenRequest

/** "Write" on the profile of a user one has no chat with: first message, new personal room, its chat. */
class PrivateChatTest : AppTest() {

    /** Opens user 5's profile and sends [text] as the first message from its "write" dialog. */
    private fun writeToAnn(text: String): Activity {
        signIn("1")
        // the main tabs' own profile request is answered: a failing one would overwrite the shared error message
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Max","last_name":"Orlov","gender":null,"birth_date":null}}""")
        answer("GET /user/5", """{"status":200,"result":{"id":"5","first_name":"Ann","last_name":"Lee","gender":null,
            "birth_date":null,"postsCount":0,"followersCount":0,"followingsCount":0,"communitiesCount":0}}""")
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val profile = activity.shown<UserProfileFragment>().requireView()
        // The name only appears once user 5's data has loaded, so the write button's visibility
        // checked next reflects that data rather than an empty profile.
        waitFor { profile.findViewById<TextView>(R.id.profile_name_txt).text.toString() == "Ann Lee" }

        assertEquals(View.VISIBLE, profile.findViewById<TextView>(R.id.write_chat_btn).visibility)
        profile.findViewById<TextView>(R.id.write_chat_btn).performClick()
        // The dialog may be shown after later main-thread work, so the looper is idled until it is
        // the latest dialog.
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText(text)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        return activity
    }

    @Test
    fun firstMessageOpensTheNewPersonalRoom() {
        // The server answers with the new room's id as a bare string result, and the chat fragment
        // must receive that id.
        answer("POST /user/5/personal-room", """{"status":200,"result":"!dm5:local"}""")
        val chat = writeToAnn("Hello Ann").shown<ChatFragment>()
        assertEquals("!dm5:local", chat.requireArguments().getString("CHAT_ID_EXTRA"))
        // The first message goes out in the room-creation request body itself, so exactly one such
        // request carries the typed text.
        assertEquals("""{"message":"Hello Ann"}""", requestsTo("POST /user/5/personal-room").single().body.readUtf8())
    }

    @Test
    fun refusedRoomIsToldAndTheProfileStays() {
        // The third argument sets the HTTP status to 403, and the JSON "message" is the text the
        // toast must show verbatim.
        answer("POST /user/5/personal-room", """{"status":403,"message":"Messages are closed"}""", 403)
        val activity = writeToAnn("Hello Ann")
        waitFor { ShadowToast.getTextOfLatestToast() == "Messages are closed" }
        // topFragment is the last visible fragment, so a chat opened over the profile would fail
        // this check.
        assertTrue(activity.topFragment() is UserProfileFragment)
    }
}
