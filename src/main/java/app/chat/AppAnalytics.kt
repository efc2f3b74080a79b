/*
 * Keeps one Matrix chat session for the logged-in user, built from the chat user id and token
 * stored in prefs. launchPrepareChatToken fetches those credentials from the profile API on an IO
 * coroutine, then registers the push token. startListening builds the session and starts its event
 * stream under a lock. launchStopListening marks a stop, waits, and tears the session down only if
 * no start arrived meanwhile. The started, startPending and stopping flags are shared by these
 * paths, and the stop coroutine writes them outside the lock.
 */
package app.chat

import android.net.Uri
import android.util.Log

import com.dorsatix.android.App
import com.dorsatix.android.data.chatapi.GeneralEventListener
import com.dorsatix.android.data.chatapi.IChatsApi
import com.dorsatix.android.data.crabapi.DorsatixInterceptor
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.RefreshChatTokenResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.EventBus

import config.BuildFlags

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import org.matrix.androidsdk.HomeServerConnectionConfig
import org.matrix.androidsdk.MXDataHandler
import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.crypto.cryptostore.db.hash
import org.matrix.androidsdk.data.store.MXMemoryStore
import org.matrix.androidsdk.rest.model.RoomMember
import org.matrix.androidsdk.rest.model.login.Credentials

object AppAnalytics {

    val sessionOrNull: MXSession?
        get() = session

    fun extractLocalPart(userId: String): String {
        // For "@user:host" this returns "user". Without an '@' the whole string is kept before
        // cutting at ':', and without a ':' everything after the '@' is kept.
        return userId.substringAfter('@').substringBefore(':')
    }

    /**
     * Returns a built session that is neither started nor stored in session, or null unless logged
     * in with both chat user id and token present. It also overwrites the credentials on the
     * shared homeServerConfig.
     */
    fun createSessionFromPrefs(): MXSession? {
        val config = homeServerConfig
        if (
            prefs.IS_LOGGED_IN &&
            prefs.CHAT_USER_ID != null &&
            prefs.CHAT_TOKEN != null
        ) {
            config.credentials = Credentials().apply {
                accessToken = prefs.CHAT_TOKEN
                userId = prefs.CHAT_USER_ID
                deviceId = DorsatixInterceptor.Companion.userAgent
            }
            return MXSession.Builder(
                config,
                MXDataHandler(
                    MXMemoryStore(config.credentials, App.contextOrFail),
                    config.credentials
                ),
                App.contextOrFail
            ).build()
        }
        return null
    }


    fun hasSession(): Boolean {
        return session != null
    }

    fun launchPrepareChatToken() = GlobalScope.launch(Dispatchers.IO) {
        Log.d("CRABOCHAT", "prepareChatToken")
        if (
            prefs.USER_ID != null &&
            (
                prefs.CHAT_USER_ID == null ||
                    prefs.CHAT_TOKEN == null
                )
        ) {
            // Retries with no attempt limit until both values are stored. A "Not Found" error
            // message ends the coroutine before the push token step. Any other response waits 2
            // seconds and tries again.
            do {
                val response = profileApi.refreshChatToken()
                if (response is RefreshChatTokenResponse) {
                    prefs.CHAT_USER_ID = response.result.userId
                    prefs.CHAT_TOKEN = response.result.token
                } else if (response is ErrorResponse && response.message?.contains("Not Found") == true) {
                    return@launch
                } else {
                    delay(2000)
                }
            } while (
                prefs.CHAT_USER_ID == null ||
                prefs.CHAT_TOKEN == null
            )
        }
        // Also reached when USER_ID is null or the credentials were already stored, because only
        // the refresh loop is gated above.
        if (prefs.IS_LOGGED_IN && !prefs.FCM_TOKEN_SENT_TO_MATRIX) {
            chatApi.registerPushToken()
        }
    }

    fun startListening() {
        synchronized(lock) {
            if (
                prefs.IS_LOGGED_IN &&
                prefs.CHAT_USER_ID != null &&
                prefs.CHAT_TOKEN != null
            ) {
                Log.d("CRABOCHAT", "startListening requested")
                // Clearing stopping here makes a launchStopListening that is still waiting return
                // after its delay instead of tearing the session down.
                stopping = false
                // Keeps a second session from being built while one exists.
                if (started || startPending) {
                    return
                }
                // startSession builds from homeServerConfig, so the fresh credentials must be
                // written onto it first.
                homeServerConfig.credentials = Credentials().apply {
                    accessToken = prefs.CHAT_TOKEN
                    userId = prefs.CHAT_USER_ID
                    deviceId = DorsatixInterceptor.Companion.userAgent
                }
                val credentials = homeServerConfig.credentials
                startSession(credentials)
                EventBus.notifyAction(EventBus.EventAction.DIALOG_LIST_UPDATED)
            }
        }
    }

    private fun startSession(credentials: Credentials) {
        Log.d("CRABOCHAT", "startListening ${credentials}")
        // The folder is named by the hash of the user id, or by the current time in milliseconds
        // when the id is null.
        val cacheDirectory = File(
            App.contextOrFail.filesDir,
            credentials.userId?.hash() ?: System.currentTimeMillis().toString()
        )
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir()
        }
        val dataHandler = MXDataHandler(
            MXMemoryStore(credentials, App.contextOrFail),
            credentials
        )
        val builder = MXSession.Builder(homeServerConfig, dataHandler, App.contextOrFail)
        session = builder.build()
        session!!.dataHandler.addListener(eventListener)
        // The event stream resumes from the new session's own current sync token.
        session!!.startEventStream(session!!.currentSyncToken)
        started = true
        startPending = false
    }

    /**
     * The flags are written on the Main thread here but under lock in startListening.
     */
    fun launchStopListening() = GlobalScope.launch(Dispatchers.Main) {
        if (
            !prefs.IS_LOGGED_IN ||
            prefs.CHAT_USER_ID == null ||
            prefs.CHAT_TOKEN == null
        ) {
            return@launch
        }
        Log.d("CRABOCHAT", "stopListening requested")
        stopping = true
        // A startListening call during this wait clears the flag and keeps the session running
        delay(20000)
        if (!stopping) {
            return@launch
        }
        // The stream is stopped and the listener removed before the reference is dropped. After
        // that, hasSession returns false and the next startListening builds a new session.
        session?.stopEventStream()
        session?.dataHandler?.removeListener(eventListener)
        session = null
        started = false
        startPending = false
        stopping = false
        Log.d("CRABOCHAT", "stopListening finished")
    }

    private val prefs: IPrefs by App.kodeinInstance.instance()
    private val chatApi: IChatsApi by App.kodeinInstance.instance()
    private val profileApi: IProfileApi by App.kodeinInstance.instance()
    private val lock = Object()
    /**
     * mapRoomToMembers returns this same map instance, so writes through either name are shared.
     */
    val roomMembersCache = ConcurrentHashMap<String, List<RoomMember>>()
    val mapRoomToMembers get() = roomMembersCache
    private val eventListener = GeneralEventListener()
    /**
     * A matrix.url system property overrides the URL; otherwise the devdebug build flag picks
     * between the two fixed hosts.
     */
    val homeServerUrl = System.getProperty("matrix.url") ?: if (BuildFlags.devdebug) "https://matrix.staging.example" else "https://matrix.service.example"
    private val homeServerConfig =
        HomeServerConnectionConfig.Builder()
            .withHomeServerUri(Uri.parse(homeServerUrl))
            .build()
    private var session: MXSession? = null
    private var started = false
    private var startPending = false
    /**
     * Set by launchStopListening during its wait, and cleared by startListening or at the end of
     * teardown.
     */
    private var stopping = false
}
