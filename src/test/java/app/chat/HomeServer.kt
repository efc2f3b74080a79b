/*
 * Installs a dispatcher on the shared mock server that answers chat-server requests and hands
 * everything else to the dispatcher it replaces. It also drives the app's own chat-session stop
 * between tests. A sync without a since parameter gets firstSync. Later syncs take the next queued
 * body, or a delayed nothing-new answer. stopChatSession stores placeholder chat credentials when
 * none exist, starts the stop and advances the main looper so the delayed stop runs.
 */
package app.chat

import com.dorsatix.android.AppTest
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The chat server on the test server: the first /sync answers [firstSync], later long polls answer
 * the next of [later] or nothing new after a while (as a homeserver does); [more] answers other chat requests by prefix
 * ("PUT /_matrix/client/r0/rooms/…/send/" → JSON). Other requests go to the test's answers.
 */
fun AppTest.serveHomeServer(firstSync: String = """{"next_batch":"s1"}""", more: Map<String, String> = emptyMap(),
                            later: java.util.Queue<String> = java.util.concurrent.ConcurrentLinkedQueue()) {
    // The previous dispatcher is kept so unmatched requests still reach the test's answers; chat
    // answers reuse its response and only replace the status code and body.
    val rest = AppTest.server.dispatcher
    AppTest.server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.path!!
            val json = when {
                // When later is empty, a long poll returns next_batch s1 after 300 ms, so the
                // app's sync loop does not spin at full speed.
                path.startsWith("/_matrix/client/r0/sync") ->
                    if (request.requestUrl!!.queryParameter("since") == null) firstSync
                    else later.poll() ?: return rest.dispatch(request).setResponseCode(200).setBody("""{"next_batch":"s1"}""")
                        .setHeadersDelay(300, TimeUnit.MILLISECONDS)
                else -> more.entries.firstOrNull { "${request.method} $path".startsWith(it.key) }?.value
            }
            // A more key matches when it is a prefix of the method and path, and the first match
            // wins; for example, a key ending in send/m.room.message/ matches any transaction id
            // after it.
            return if (json == null) rest.dispatch(request) else rest.dispatch(request).setResponseCode(200).setBody(json)
        }
    }
}

/**
 * The app's own stop of the chat session (it stops a while after the last screen leaves), so the next
 * test starts its own. The app stops it only for a signed-in chat user: after a logout, one is signed in
 * again for the stop.
 */
fun AppTest.stopChatSession() {
    // Nothing to stop if the app never opened a chat session.
    if (!AppAnalytics.hasSession()) return
    if (!prefs.IS_LOGGED_IN || prefs.CHAT_USER_ID == null || prefs.CHAT_TOKEN == null) {
        signIn()
        prefs.CHAT_USER_ID = "@stop:local"
        prefs.CHAT_TOKEN = "stop"
    }
    // The main looper is then advanced 21 seconds so the app's delayed stop actually runs before
    // the next test.
    AppAnalytics.launchStopListening()
    ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS)
}
