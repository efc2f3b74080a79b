/*
 * Builds the MainActivity intent for an opened push from its JSON payload. The entity field picks
 * a Destination action and the extra key that carries the payload's id. For order, task and post
 * it also notifies EventBus. Every string entity, listed or not, logs a push_open event. A missing
 * or non-string entity gives a plain intent with no action or extras, and nothing is logged.
 */
package tracking

import android.content.Context
import android.content.Intent
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.layers.main.MainActivity
import app.feed.PostScreen
import org.json.JSONObject

object PushIntentFactory {

    fun createIntent(context: Context, data: JSONObject): Intent {
        val intent = Intent(context, MainActivity::class.java)

        (data.opt("entity") as? String)?.apply {
            when (this) {
                "service" -> {
                    intent.action = MainActivity.Destination.SERVICE.name
                    // Each id must be a string: get throws JSONException when id is absent, and
                    // the cast throws if id holds another type such as a number.
                    val entityId = data.get("id") as String
                    intent.putExtra("SERVICE_ID_EXTRA", entityId)
                }
                "order" -> {
                    intent.action = MainActivity.Destination.ORDER.name
                    val orderId = data.get("id") as String
                    intent.putExtra("ORDER_ID_EXTRA", orderId)
                    EventBus.instance.notifyAction(EventBus.EventAction.ORDER_PUSH_RECEIVED)
                }
                "task" -> {
                    intent.action = MainActivity.Destination.TASK.name
                    val taskId = data["id"] as String
                    // Task ids go into ORDER_ID_EXTRA, the same key as orders; only the TASK
                    // action tells the two apart.
                    intent.putExtra("ORDER_ID_EXTRA", taskId)
                    EventBus.instance.notifyAction(EventBus.EventAction.TASK_PUSH_RECEIVED)
                }
                "user" -> {
                    intent.action = MainActivity.Destination.USER.name
                    val userId = data.get("id") as String
                    intent.putExtra("USER_ID_EXTRA", userId)
                }
                "chat" -> {
                    intent.action = MainActivity.Destination.CHAT.name
                    val entityId = data.get("id") as String
                    intent.putExtra("CHAT_ID_EXTRA", entityId)
                }
                "post" -> {
                    intent.action = MainActivity.Destination.POST.name
                    val postId = data.get("id") as String
                    intent.putExtra("POST_ID_EXTRA", postId)
                    // Records that the post was opened from a push, using the OpenSource name.
                    intent.putExtra("POST_OPEN_SOURCE_EXTRA", PostScreen.OpenSource.push.name)
                    EventBus.instance.notifyAction(EventBus.EventAction.POST_PUSH_RECEIVED)
                }
                "community" -> {
                    intent.action = MainActivity.Destination.COMMUNITY.name
                    val communityId = data.get("id") as String
                    intent.putExtra("COMMUNITY_ID_EXTRA", communityId)
                }
            }
            // Runs for every string entity, including one that matched no branch; this is the
            // receiver of apply, so the raw entity string goes to getPushType.
            Crabalytics.logEvent(
                    Crabalytics.Event.push_open,
                    AUtil.getPushType(this)
            )
        }
        return intent
    }

}
