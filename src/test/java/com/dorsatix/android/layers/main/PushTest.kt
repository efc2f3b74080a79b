/*
 * Drives the app's push handling under Robolectric. splashFor launches SplashActivity with the
 * given extras and returns the intent the splash starts; the routing tests hand that intent to
 * startMain and check which fragment ends up shown. The PushService tests build the service and
 * call onMessageReceived or onNewToken on it directly. They then read the results from the shadow
 * NotificationManager, from the recorded requests and from prefs.
 */
package com.dorsatix.android.layers.main

import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.chats.ChatFragment
import app.communitydetail.CommunityDetailFragment
import app.checkout.ServiceOrderFragment
import app.orderdetail.OrderDetailFragment
import app.post.PostDetailFragment
import app.ui.profile.UserProfileFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.chatapi.PushService
import com.dorsatix.android.medsestry.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A tapped push opens its screen; chat pushes become notifications; a new push token is sent on. */
class PushTest : AppTest() {

    /**
     * Puts each pair on the launch intent as a string extra and returns the next intent the splash
     * started. The splash must already be finishing, so a splash that stays open fails here.
     */
    private fun splashFor(extras: Map<String, String>): Intent {
        val launch = Intent(app, SplashActivity::class.java)
        extras.forEach { (k, v) -> launch.putExtra(k, v) }
        // setup() takes the activity through create, start and resume, so whatever the splash does
        // on launch has run by the time get() returns.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertTrue(splash.isFinishing)
        // nextStartedActivity takes the intent off the shadow's queue, so a second call would give
        // the following one or null.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun dataPushOpensTheScreenOfItsEntity() {
        signIn()
        // Seven entities, each sent with id 7; order and task both lead to the order detail
        // screen.
        val expected = mapOf(
            "user" to UserProfileFragment::class.java,
            "post" to PostDetailFragment::class.java,
            "order" to OrderDetailFragment::class.java,
            "task" to OrderDetailFragment::class.java,
            "community" to CommunityDetailFragment::class.java,
            "chat" to ChatFragment::class.java,
            "service" to ServiceOrderFragment::class.java
        )
        // stopActivity runs after every entry but the last: for seven entries, i goes 0..6 and the
        // stop is skipped at i = 6.
        expected.entries.forEachIndexed { i, (entity, fragment) ->
            val intent = splashFor(mapOf("data" to """{"entity":"$entity","id":"7"}"""))
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            val activity = startMain(intent = intent)
            // The expected fragment is awaited rather than asserted at once.
            waitFor { fragment.isInstance(activity.topFragment()) }
            if (i < expected.size - 1) stopActivity()
        }
        // Across all seven launches, user 7's profile must have been fetched exactly once.
        assertEquals(1, requestsTo("GET /user/7").size)
    }

    @Test
    fun matrixChatPushOpensItsRoom() {
        signIn()
        // A chat push carries no data extra; room_id and type come as separate extras.
        val intent = splashFor(mapOf("room_id" to "!room:server", "type" to "m.room.message"))
        val chat = startMain(intent = intent).shown<ChatFragment>()
        // The room id reaches the chat screen unchanged, as its CHAT_ID_EXTRA argument.
        assertEquals("!room:server", chat.requireArguments().getString("CHAT_ID_EXTRA"))
    }

    @Test
    fun otherLaunchesOpenTheMainActivityPlainly() {
        val intent = splashFor(emptyMap())
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The intent has no action, unlike the notification's tap intent below, whose action names
        // Destination.CHAT.
        assertEquals(null, intent.action)
        // a data push that names no entity opens it plainly too
        val plain = splashFor(mapOf("data" to """{"id":"7"}"""))
        assertEquals(MainActivity::class.java.name, plain.component!!.className)
        assertEquals(null, plain.action)
    }

    @Test
    fun chatMessagePushShowsANotificationThatOpensTheRoom() {
        // create() runs the service's onCreate; its messaging callbacks are then called directly
        // instead of through Firebase.
        val service = Robolectric.buildService(PushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(
            "room_id" to "!room:server", "type" to "m.room.message", "sender_display_name" to "Ann",
            "content" to """{"msgtype":"m.text","body":"See you at nine"}"""
        )).build())
        // single() fails unless exactly one notification was posted for the text message.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Ann", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("See you at nine", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        // The tap intent carries the CHAT destination's name as its action and the room id as an
        // extra.
        assertEquals(MainActivity.Destination.CHAT.name, opens.action)
        assertEquals("!room:server", opens.getStringExtra("CHAT_ID_EXTRA"))

        // A member push has no content: its title falls back to app_name and its text is
        // s_invites_you_to_chat filled with the sender's display name.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(
            "room_id" to "!other:server", "type" to "m.room.member", "sender_display_name" to "Bob"
        )).build())
        // last() is used because the first notification is still posted.
        val invite = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals(app.getString(R.string.app_name), invite.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(app.getString(R.string.s_invites_you_to_chat, "Bob"), invite.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())

        // a room whose id has the first one's characters in another order gets a notification of its own
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(
            "room_id" to "!moor:server", "type" to "m.room.message", "sender_display_name" to "Cy",
            "content" to """{"msgtype":"m.text","body":"Hi"}"""
        )).build())
        val all = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // One notification per push: the message, the invite and Cy's message are all kept.
        assertEquals(3, all.size)
        // Picked by title rather than by position in the list.
        val other = all.single { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Cy" }
        assertEquals("!moor:server", shadowOf(other.contentIntent).savedIntent.getStringExtra("CHAT_ID_EXTRA"))
    }

    @Test
    fun newTokenIsSentToTheServerWhenSignedIn() {
        // The PUT answer is registered before the token arrives.
        answer("PUT /user/current", """{"status":200,"result":{"id":"1","first_name":"Ann"}}""")
        signIn()
        Robolectric.buildService(PushService::class.java).create().get().onNewToken("fcm-token-1")
        // The upload is awaited with waitFor rather than expected at once.
        waitFor { requestsTo("PUT /user/current").isNotEmpty() }
        // The token must appear in the body as the push_token JSON field.
        assertTrue(requestsTo("PUT /user/current").single().body.readUtf8().contains("\"push_token\":\"fcm-token-1\""))
        // The token is also kept in prefs.FIREBASE_TOKEN.
        assertEquals("fcm-token-1", prefs.FIREBASE_TOKEN)
    }
}
