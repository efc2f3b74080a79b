/*
 * Robolectric test of a community chat room against the mocked app API and chat server. Before
 * each test, a chat user is signed in and the room record, members and paged messages are
 * answered. The chat server then sends a first sync with the room's name, members and a
 * three-message timeline. The later queue is shared with the dispatcher, so the test can push a
 * new message into the next long poll. The @After step stops the chat session.
 */
package app.chats

import android.view.View
import android.widget.TextView
import app.chat.serveHomeServer
import app.chat.stopChatSession
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** A community chat room: its title and history from the chat server, a message sent there and one arriving. */
class ChatTest : AppTest() {

    private val room = "!grp:local"
    private val mx = "/_matrix/client/r0"

    /**
     * Builds a joined-member state event; the event id is built from the name, so each member's id
     * differs.
     */
    private fun member(id: String, name: String) =
        """{"type":"m.room.member","state_key":"$id","content":{"membership":"join","displayname":"$name"},"sender":"$id","event_id":"${'$'}m$name","origin_server_ts":1000}"""

    // @u7 has no display name: the app looks its profile up while it turns the history into messages
    private val members = listOf(member("@u1:local", "Max"), member("@u5:local", "Ann"),
        """{"type":"m.room.member","state_key":"@u7:local","content":{"membership":"join"},"sender":"@u7:local","event_id":"${'$'}m7","origin_server_ts":1000}""")

    /**
     * First sync with the joined room: its name Nurses, the members, and three messages stamped
     * 1600000000000 + index, which makes Night shift (index 2) the newest.
     */
    private val firstSync = """{"next_batch":"s1","rooms":{"join":{"$room":{
        "state":{"events":[{"type":"m.room.name","state_key":"","content":{"name":"Nurses"},"sender":"@u5:local","event_id":"${'$'}n","origin_server_ts":1000},
        ${members.joinToString(",")}]},
        "timeline":{"prev_batch":"p0","events":[${listOf("Hello all" to "@u5:local", "Coffee?" to "@u7:local", "Night shift" to "@u5:local").mapIndexed { i, (text, sender) ->
        """{"type":"m.room.message","content":{"msgtype":"m.text","body":"$text"},"sender":"$sender","event_id":"${'$'}h$i","origin_server_ts":${1600000000000 + i}}""" }.joinToString(",")}]},
        "unread_notifications":{"notification_count":0}}}}}"""

    /**
     * Each sync with a since parameter takes the head of this queue; while it is empty, the
     * nothing-new answer comes back.
     */
    private val later = java.util.concurrent.ConcurrentLinkedQueue<String>()

    @Before
    fun chatServer() {
        signIn("1")
        prefs.CHAT_USER_ID = "@u1:local"
        prefs.CHAT_TOKEN = "mx-1"
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Max","last_name":"Orlov","gender":null,"birth_date":null}}""")
        answer("GET /chat-room/get", """{"status":200,"result":{"id":"3","title":"Nurses","name":"nurses","topic":"",
            "room_id":"$room","entity_table":"object_community","entity_id":"40","creator_id":"5","first_message":null,"is_private":false}}""")
        answer("GET $mx/rooms/$room/members", """{"chunk":[${members.joinToString(",")}]}""")
        answer("GET $mx/rooms/$room/messages", """{"chunk":[],"start":"p0","end":"p0"}""")
        // The send key is a prefix, so it matches whatever transaction id the app appends.
        serveHomeServer(firstSync, later = later, more = mapOf("PUT $mx/rooms/$room/send/m.room.message/" to """{"event_id":"${'$'}e2"}"""))
    }

    /** The app stops its chat session a while after the chat screen leaves (its own delay). */
    @After
    fun stopChat() = stopChatSession()

    @Test
    fun roomShowsItsHistoryAndSendsAMessage() {
        val activity = startMain()
        open(ChatScreen(room, ChatFragment.NotificationMode.INAPP))
        val view = activity.shown<ChatFragment>().requireView()
        waitFor { view.findViewById<TextView>(R.id.chat_title).text.toString() == "Nurses" }
        val adapter = view.findViewById<MessagesList>(R.id.messagesList).adapter as ChatMessagesAdapter
        // Waiting for the oldest message ensures the whole timeline has been turned into messages.
        waitFor { adapter.getUnreadMessages().any { it.text == "Hello all" } }
        // the whole history, newest first (the bottom of the list), and no loading frame over the room
        assertEquals(listOf("Night shift", "Coffee?", "Hello all"), adapter.getUnreadMessages().map { it.text })
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading_container).visibility)
        // The sender @u5 resolves to the display name from the member events.
        assertEquals("Ann", adapter.getUnreadMessages().first { it.text == "Hello all" }.user.name)
        // The app looks the room record up by its chat-server id, passed as the room_id query
        // parameter.
        assertTrue(requestsTo("GET /chat-room/get").any { it.requestUrl!!.queryParameter("room_id") == room })

        val input = view.findViewById<MessageInput>(R.id.input)
        input.inputEditText.setText("Good morning")
        input.button.performClick()
        waitFor { requests.any { it.method == "PUT" && it.path!!.startsWith("$mx/rooms/$room/send/m.room.message/") } }
        // The message JSON sent to the chat server must carry the typed text as its body.
        val sent = requests.first { it.method == "PUT" && it.path!!.startsWith("$mx/rooms/$room/send/") }
        assertTrue(sent.body.readUtf8().contains("\"body\":\"Good morning\""))
        // The sent message must also appear in the list.
        waitFor { adapter.getUnreadMessages().any { it.text == "Good morning" } }

        // Queued for the next long poll; it carries next_batch s2 and one message from @u5.
        later.add("""{"next_batch":"s2","rooms":{"join":{"$room":{"timeline":{"events":[{"type":"m.room.message",
            "content":{"msgtype":"m.text","body":"Morning!"},"sender":"@u5:local","event_id":"${'$'}e3","origin_server_ts":1700000000000}]}}}}}""")
        waitFor { adapter.getUnreadMessages().any { it.text == "Morning!" } }
        // An arriving message's sender is named from the same member list.
        assertEquals("Ann", adapter.getUnreadMessages().first { it.text == "Morning!" }.user.name)
    }
}
