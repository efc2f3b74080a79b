/*
 * Robolectric tests of who may see a chat room, run against the mocked app API and chat server.
 * Each test sets up prefs and answers, opens ChatScreen for one room, and waits on toasts,
 * dialogs, views and the recorded requests. The @After step stops the chat session so the next
 * test starts a fresh one.
 */
package app.chats

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.chat.serveHomeServer
import app.chat.stopChatSession
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.stfalcon.chatkit.messages.MessagesList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Rules: signed-out users, rooms one must be invited to, joining on an invitation, a public room one has not joined. */
class ChatRulesTest : AppTest() {

    private val room = "!club:local"
    private val mx = "/_matrix/client/r0"

    /**
     * Builds the app API's record for the room; is_private picks between the invitation-only and
     * public-room paths, and room_id links it to the chat-server room.
     */
    private fun chatRoom(private: Boolean) = """{"status":200,"result":{"id":"4","title":"Club","name":"club","topic":"",
        "room_id":"$room","entity_table":"object_community","entity_id":"41","creator_id":"5","first_message":null,"is_private":$private}}"""

    /**
     * Signs in user 1 with a chat id and token, the same prefs stopChatSession checks before
     * stopping, and answers the current-user lookup.
     */
    private fun chatUser() {
        signIn("1")
        prefs.CHAT_USER_ID = "@u1:local"
        prefs.CHAT_TOKEN = "mx-1"
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Max","last_name":"Orlov","gender":null,"birth_date":null}}""")
    }

    @After
    fun stopChat() = stopChatSession()

    @Test
    fun signedOutUserIsAskedToSignIn() {
        val activity = startMain()
        open(ChatScreen(room, ChatFragment.NotificationMode.INAPP))
        val view = activity.shown<ChatFragment>().requireView()
        assertEquals(activity.getString(R.string.api_errors_auth_error), view.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(activity.getString(R.string.sign_in), view.findViewById<TextView>(R.id.action_on_error_button).text.toString())
        // A signed-out user causes no room lookup at all, neither on the app's /chat-room
        // endpoints nor on the chat server's rooms endpoints.
        assertTrue(requests.none { it.path!!.startsWith("/chat-room") || it.path!!.startsWith("$mx/rooms") })
    }

    @Test
    fun privateRoomWithoutInvitationClosesWithANote() {
        chatUser()
        answer("GET /chat-room/get", chatRoom(private = true))
        // With the default first sync, no rooms are listed, so the user holds no invitation to
        // this private room.
        serveHomeServer()
        val activity = startMain()
        open(ChatScreen(room, ChatFragment.NotificationMode.INAPP))
        activity.shown<ChatFragment>()
        // The note arrives as a toast, and then the chat screen must leave the top of the stack.
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.you_need_to_be_invited) }
        waitFor { activity.topFragment() !is ChatFragment }
    }

    @Test
    fun invitationIsAcceptedFromTheDialog() {
        chatUser()
        answer("GET /chat-room/get", chatRoom(private = true))
        // Member list answered by the test itself; serveHomeServer forwards this request because
        // it is neither a sync nor a more key.
        answer("GET $mx/rooms/$room/members", """{"chunk":[
            {"type":"m.room.member","state_key":"@u1:local","content":{"membership":"join","displayname":"Max"},"sender":"@u1:local","event_id":"${'$'}j1","origin_server_ts":2000},
            {"type":"m.room.member","state_key":"@u5:local","content":{"membership":"join","displayname":"Ann"},"sender":"@u5:local","event_id":"${'$'}j5","origin_server_ts":1000}]}""")
        // The first sync carries an invitation for @u1 into the room, with the name Club taken
        // from the invite state. The join POST is answered through more.
        serveHomeServer("""{"next_batch":"s1","rooms":{"invite":{"$room":{"invite_state":{"events":[
            {"type":"m.room.name","state_key":"","content":{"name":"Club"},"sender":"@u5:local"},
            {"type":"m.room.member","state_key":"@u1:local","content":{"membership":"invite"},"sender":"@u5:local","event_id":"${'$'}i1","origin_server_ts":1500}]}}}}}""",
            mapOf("POST $mx/rooms/$room/join" to """{"room_id":"$room"}"""))
        val activity = startMain()
        open(ChatScreen(room, ChatFragment.NotificationMode.INAPP))
        val view = activity.shown<ChatFragment>().requireView()
        val invitation = activity.getString(R.string.you_invited_to_chat_s, "Club")
        // Reads the standard alert message view; the null-safe calls cover shown dialogs that have
        // no such view.
        val message = { d: android.app.Dialog -> d.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && message(it) == invitation } }
        // getShownDialogs keeps every dialog shown so far, so the last one with the invitation
        // text is taken.
        val dialog = ShadowDialog.getShownDialogs().last { message(it) == invitation } as androidx.appcompat.app.AlertDialog

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Tapping accept must send the join to the chat server.
        waitFor { requests.any { it.method == "POST" && it.path == "$mx/rooms/$room/join" } }
        // After joining, the dialog closes and the title shows the room name.
        waitFor { !dialog.isShowing && view.findViewById<TextView>(R.id.chat_title).text.toString() == "Club" }
        // The join button stays hidden because the user is now a member.
        assertEquals(View.GONE, view.findViewById<View>(R.id.joinButton).visibility)
    }

    @Test
    fun publicRoomShowsItsHistoryAndAJoinButton() {
        chatUser()
        answer("GET /chat-room/get", chatRoom(private = false))
        answer("GET $mx/rooms/$room/members", """{"chunk":[{"type":"m.room.member","state_key":"@u5:local","content":{"membership":"join","displayname":"Ann"},"sender":"@u5:local","event_id":"${'$'}j5","origin_server_ts":1000}]}""")
        // initialSync gives the latest messages oldest first
        answer("GET $mx/rooms/$room/initialSync", """{"room_id":"$room","visibility":"public","messages":{"start":"t0","end":"t2","chunk":[${listOf("Welcome", "Hi").mapIndexed { i, text ->
            """{"type":"m.room.message","content":{"msgtype":"m.text","body":"$text"},"sender":"@u5:local","event_id":"${'$'}p$i","origin_server_ts":${1600000000000 + i}}""" }.joinToString(",")}]},"state":[],"presence":[]}""")
        // The default first sync lists no room, so the user is not in this public room; the join
        // POST is answered for the later tap.
        serveHomeServer(more = mapOf("POST $mx/rooms/$room/join" to """{"room_id":"$room"}"""))
        val activity = startMain()
        open(ChatScreen(room, ChatFragment.NotificationMode.INAPP))
        val view = activity.shown<ChatFragment>().requireView()
        val adapter = view.findViewById<MessagesList>(R.id.messagesList).adapter as ChatMessagesAdapter
        // Timestamps are 1600000000000 + index, so Hi (index 1) is newer than Welcome and is
        // listed first.
        waitFor { adapter.getUnreadMessages().size == 2 }
        assertEquals(listOf("Hi", "Welcome"), adapter.getUnreadMessages().map { it.text })
        // the chat server has no name for a room one is not in: the room's own title shows
        assertEquals("Club", view.findViewById<TextView>(R.id.chat_title).text.toString())

        val join = view.findViewById<View>(R.id.joinButton)
        // The join button is visible only because the user has not joined.
        assertTrue(join.isShown)
        join.performClick()
        // Tapping it must send the join request.
        waitFor { requestsTo("POST $mx/rooms/$room/join").isNotEmpty() }
    }
}
