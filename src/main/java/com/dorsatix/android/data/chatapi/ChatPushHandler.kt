/*
 * Turns Firebase chat pushes into Android notifications, and adds or removes this device's HTTP
 * pusher on the Matrix homeserver. handleFcmMessage builds the tap intent from the push's room id
 * and makes sure the notification channel exists. It then picks a title and text by push type,
 * posts one notification slot per chat and signals the app event bus. register and unregister send
 * the same pusher fields and share the FCM_TOKEN_SENT_TO_MATRIX preference, which only a
 * successful call flips, so each runs only after the other last succeeded.
 */
package com.dorsatix.android.data.chatapi

import app.chat.AppAnalytics
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.EventBus
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.json.JSONObject
import org.kodein.di.generic.instance
import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.core.Log
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import com.dorsatix.android.medsestry.R
import org.matrix.androidsdk.rest.model.message.Message
import tracking.PushIntentFactory

object ChatPushHandler {


    /**
     * Serves as the channel id, the builder's channel and the notify tag, so changing it creates a
     * new channel and leaves old notifications under the old tag.
     */
    const val NOTIFICATION_CHANNEL_NAME = "Example chat"

    private val prefs: IPrefs by App.kodeinInstance.instance()

    private val LOG_TAG = ChatPushHandler::class.java.simpleName

    /**
     * trim with this predicate drops leading and trailing spaces and control characters from the
     * device model name.
     */
    private val basePusherDeviceName =
            android.os.Build.MODEL.trim { it <= ' ' }
    private val appId = "com.example.app"
    private var pusherAppName: String
    private var pusherLang: String

    /**
     * A failure while reading package info or the locale falls back to fixed values, so both
     * fields are set before the object is used.
     */
    init {
        var pAppName: String
        var pLang: String
        try {
            pAppName = App.contextOrFail.packageManager.getPackageInfo(App.contextOrFail.packageName, 0).packageName
            pLang = App.contextOrFail.resources.configuration.locale.language
        } catch (e: Exception) {
            pAppName = "VectorApp"
            pLang = "en"
        }

        pusherAppName = pAppName
        pusherLang = pLang
    }

    /**
     * Derives a tag from the user id hash, e.g. a hash of -123 gives "mobile_123"; the same user
     * gets the same tag each time, which lets unregister address the pusher that register created.
     */
    private fun computePushTag(session: MXSession): String {
        val hashcode = session.myUser.user_id.hashCode()
        val ret = "mobile_" + Math.abs(hashcode)
        return if (ret.length > 32) Math.abs(ret.hashCode()).toString() else ret
    }

    /**
     * A missing type gives false, and membership pushes also give false even though
     * handleFcmMessage shows them.
     */
    fun isChatNotification(data: Map<String, String>) = data["type"]?.let { it == "m.room.message" } ?: false

    /**
     * Combines the character codes of the id in order, as String.hashCode does, so different ids
     * rarely map to the same int. An empty id gives 0. The result is used both as the notification id and as
     * the PendingIntent request code, so it ties one notification slot to one chat.
     */
    fun convertChatIdToInt(chatId: String): Int {
        var i = 0

        chatId.forEach {
            // Int arithmetic wraps silently on overflow; for "ab" the steps are 97, then 31*97+98
            // = 3105.
            i = 31 * i + it.toInt()
        }

        return i
    }

    /**
     * The intent and chat id come first because the PendingIntent request code and the
     * notification id both derive from them; push types other than membership and message return
     * before anything is posted.
     */
    fun handleFcmMessage(context: Context, remoteMessage: RemoteMessage) {
        val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var title: String? = null
        var message: String?

        val params = mapOf("entity" to "chat",
                "id" to remoteMessage.data["room_id"]!!)
        val intent = PushIntentFactory.createIntent(context, JSONObject(params))

        // The chat id is read back from the extra that PushIntentFactory put on the intent, and a
        // missing extra also throws.
        val chatId = intent.getStringExtra("CHAT_ID_EXTRA")!!
        val chatIdInt = convertChatIdToInt(chatId)

        // test if the channel already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(NOTIFICATION_CHANNEL_NAME) == null) {
            // Importance, light colour and vibration apply only when the channel is first created;
            // later runs find it and skip this block.
            val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_NAME, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            mChannel.setLightColor(ContextCompat.getColor(context, com.dorsatix.android.medsestry.R.color.colorAccent))
            mChannel.enableVibration(true)

            manager.createNotificationChannel(mChannel)
        }

        when (remoteMessage.data["type"]) {
            "m.room.member" -> {
                title = context.getString(R.string.app_name)
                message = context.getString(com.dorsatix.android.medsestry.R.string.s_invites_you_to_chat, remoteMessage.data["sender_display_name"])
            }

            "m.room.message" -> {
                // The content field holds the message JSON; image messages show a fixed snippet
                // instead of their body.
                val msg = Gson().fromJson(remoteMessage.data["content"], Message::class.java)
                message = if ("m.image" == msg.msgtype) {
                    context.getString(com.dorsatix.android.medsestry.R.string.chat_image_snippet)
                } else {
                    msg.body
                }

                // Title falls back from room name to sender name to app name; with a room name the
                // sender is prefixed, e.g. room "Team", sender "Ann", body "hi" gives title "Team"
                // and text "Ann: hi".
                remoteMessage.data["room_name"]?.let {
                    title = it
                    message = "${remoteMessage.data["sender_display_name"]}: $message"
                } ?:
                    remoteMessage.data["sender_display_name"]?.let {
                        title = it
                    } ?: run {
                        title = context.getString(R.string.app_name)
                    }
            }

            else -> {
                return
            }
        }

        // The request code is the chat's hash, so each chat gets its own PendingIntent, and
        // FLAG_ONE_SHOT lets it be sent only once.
        val pIntent = PendingIntent.getActivity(context, chatIdInt,
                intent, PendingIntent.FLAG_ONE_SHOT)

        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_NAME)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(com.dorsatix.android.medsestry.R.drawable.ic_notify)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.dorsatix.android.medsestry.R.mipmap.ic_launcher))
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pIntent)
                .setVibrate(longArrayOf(200, 250, 150, 200))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build()
        // Tag plus chat-derived id means a newer push from the same chat replaces the earlier
        // notification instead of stacking.
        manager.notify(NOTIFICATION_CHANNEL_NAME, chatIdInt, notification)

        val eventBus = EventBus.instance

        eventBus.notifyWithParams(EventBus.EventAction.PUSH_CHAT_MESSAGE_RECEIVED,
                mapOf(EventBus.EventParam.CHAT_ID to chatId))

        // The count update is sent here only while no chat session is running.
        if (!AppAnalytics.hasSession()) {
            eventBus.notifyAction(EventBus.EventAction.CHAT_NOTIFICATIONS_COUNT_UPDATED)
        }
    }

    /**
     * Set in the second init block, which runs after the first in declaration order; the
     * homeserver URL is read once, when the object is first initialized.
     */
    private val pusherUrl: String

    init {
        pusherUrl = AppAnalytics.homeServerUrl + "/_matrix/push/v1/notify"
    }

    /**
     * Register to the third party pusher server
     */
    fun register(session: MXSession) {
        // Skips when there is no FCM token yet or it was already sent; the flag is set only in
        // onSuccess, so a failed attempt is retried on the next call.
        val fcmToken = prefs.FIREBASE_TOKEN

        if (fcmToken == null || prefs.FCM_TOKEN_SENT_TO_MATRIX) {
            return
        }

        session.pushersRestClient.addHttpPusher(fcmToken,
            appId,
            computePushTag(session),
            pusherLang,
            pusherAppName,
            basePusherDeviceName,
            pusherUrl,
            true, false,
            object : ApiCallback<Void> {
                override fun onSuccess(info: Void?) {
                    prefs.FCM_TOKEN_SENT_TO_MATRIX = true
                    Log.d(LOG_TAG, "registerToThirdPartyServer succeeded")
                }

                // Failures are only logged and leave the flag false.
                override fun onNetworkError(e: Exception) {
                    Log.e(LOG_TAG, "registerToThirdPartyServer onNetworkError " + e.message, e)
                }

                override fun onMatrixError(e: MatrixError) {
                    Log.e(LOG_TAG, "registerToThirdPartyServer onMatrixError " + e.errcode)
                }

                override fun onUnexpectedError(e: Exception) {
                    Log.e(LOG_TAG, "registerToThirdPartyServer onUnexpectedError " + e.message, e)
                }
            }
        )
    }

    fun unregister(session: MXSession, wrapper: ChatApiCallback.Wrapper) {

        val fcmToken = prefs.FIREBASE_TOKEN

        // Runs only if an earlier register succeeded; on this early return the wrapper gets no
        // response.
        if (fcmToken == null || !prefs.FCM_TOKEN_SENT_TO_MATRIX) {
            return
        }

        session.pushersRestClient
            .removeHttpPusher(
                fcmToken,
                appId,
                computePushTag(session),
                pusherLang,
                pusherAppName,
                basePusherDeviceName,
                pusherUrl,
                object : ChatApiCallback<Void>(wrapper) {
                    override fun onSuccess(v: Void?) {
                        prefs.FCM_TOKEN_SENT_TO_MATRIX = false
                        Log.d(LOG_TAG, "unregisterSession succeeded")
                        wrapper.setResponse(OkResponse())
                    }
                }
            )
    }

}
