package app.ui.profile

import android.widget.TextView
import app.chats.ChatFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import profile.ProfileOpenRequest

/** J39: "write" on the profile of a user one has no chat with: first message, new personal room, its chat. */
class PrivateChatTest : AppTest() {

    @Test
    fun firstMessageOpensTheNewPersonalRoom() {
        signIn("1")
        answer("GET /user/5", """{"status":200,"result":{"id":"5","first_name":"Ann","last_name":"Lee","gender":null,
            "birth_date":null,"postsCount":0,"followersCount":0,"followingsCount":0,"communitiesCount":0}}""")
        answer("POST /user/5/personal-room", """{"status":200,"result":"!dm5:local"}""")
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val profile = activity.shown<UserProfileFragment>().requireView()
        waitFor { profile.findViewById<TextView>(R.id.profile_name_txt).text.toString() == "Ann Lee" }

        assertEquals(android.view.View.VISIBLE, profile.findViewById<TextView>(R.id.write_chat_btn).visibility)
        profile.findViewById<TextView>(R.id.write_chat_btn).performClick()
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("Hello Ann")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()

        val chat = activity.shown<ChatFragment>()
        assertEquals("!dm5:local", chat.requireArguments().getString("CHAT_ID_EXTRA"))
        assertEquals("""{"message":"Hello Ann"}""", requestsTo("POST /user/5/personal-room").single().body.readUtf8())
    }
}
