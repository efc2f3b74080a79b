/*
 * Routes a launch to the right activity, then finishes itself. A JSON string in the data extra
 * goes straight to PushIntentFactory. Extras recognised as a chat push are turned into a chat
 * entity JSON first, and anything else opens MainActivity.
 */
package com.dorsatix.android.layers.main

import android.content.Intent
import android.os.Bundle
import com.dorsatix.android.data.chatapi.ChatPushHandler
import base.BaseActivity
import org.json.JSONObject
import tracking.PushIntentFactory

class SplashActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.extras?.getString("data") != null) {
            val notificationJson = JSONObject(intent.extras!!.getString("data")!!)
            startActivity(PushIntentFactory.createIntent(this, notificationJson))
        } else {
            // Copies every extra as a string so ChatPushHandler can inspect them; extras with null
            // values are dropped.
            val params = hashMapOf<String, String>()
            intent?.extras?.let { bundle ->
                bundle.keySet()?.forEach { key ->
                    intent?.extras!!.get(key)?.let { value ->
                        params[key] = value.toString()
                    }
                }
            }

            val isChatNotification = ChatPushHandler.isChatNotification(params)
            if (isChatNotification) {
                // A chat push must carry room_id, which becomes the chat entity's id.
                val chatParams = mapOf("entity" to "chat", "id" to params["room_id"]!!)
                val notificationJson = JSONObject(chatParams)
                startActivity(PushIntentFactory.createIntent(this, notificationJson))
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }

        // Runs in every branch, so the splash never stays on the back stack.
        finish()
    }
}
