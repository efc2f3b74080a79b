/*
 * Checks room_id first, so a message carrying it goes to ChatPushHandler even if Freshchat would
 * also claim it. A message neither one recognises is dropped. Token refreshes run on the IO
 * dispatcher in GlobalScope, which ties the work to no lifecycle. Prefs and the APIs come lazily
 * from the Kodein container on first use.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.localstorage.IPrefs
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import config.BuildFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

/**
 * Pushes from the Matrix push gateway (they carry room_id) become chat notifications; Freshchat
 * pushes go to Freshchat. A new token is stored and sent on as at start-up.
 */
class PushService : FirebaseMessagingService() {
    private val prefs: IPrefs by App.kodein.instance()
    private val profileApi: IProfileApi by App.kodein.instance()
    private val chatApi: IChatsApi by App.kodein.instance()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        when {
            remoteMessage.data["room_id"] != null -> ChatPushHandler.handleFcmMessage(this, remoteMessage)
            Freshchat.isFreshchatNotification(remoteMessage) -> Freshchat.handleFcmMessage(this, remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // This skips only when the token is unchanged and already marked as sent, so a
                // repeated token with PUSH_TOKEN_SENT false is processed again.
                if (prefs.FIREBASE_TOKEN == token && prefs.PUSH_TOKEN_SENT) return@launch
                prefs.FIREBASE_TOKEN = token
                // Marks the Matrix side as not yet holding this token before any sending is tried.
                prefs.FCM_TOKEN_SENT_TO_MATRIX = false
                // Server calls are made only for a logged-in user; otherwise the token is just
                // stored. If sendPushToken throws, registerPushToken and the Freshchat update are
                // skipped.
                if (prefs.IS_LOGGED_IN) {
                    profileApi.sendPushToken(token)
                    chatApi.registerPushToken()
                }
                if (prefs.IS_FRESHCHAT_INITIALIZED) {
                    Freshchat.getInstance(applicationContext).setPushRegistrationToken(token)
                }
            } catch (ex: Exception) {
                // The exception is rethrown only in devdebug builds. Other builds swallow the
                // failure, and this code never sets PUSH_TOKEN_SENT.
                if (BuildFlags.devdebug) {
                    throw ex
                }
            }
        }
    }
}
