/*
 * Turns an incoming deep link URI into navigation inside the app. The first path segment names the
 * destination type and the second carries the entity id. Both go into an explicit MainActivity
 * intent: the action is the matching Destination name and the id is a string extra. Paths longer
 * than three segments, and unknown types, are handed to openWithChooser, and this activity then
 * finishes. Community links may add a third segment that selects a tab.
 */
package com.dorsatix.android.layers.communitydetail.communityloader

import android.content.Intent
import android.net.Uri
import app.feed.PostScreen
import com.dorsatix.android.layers.DeepLinkBaseActivity
import com.dorsatix.android.layers.main.MainActivity

class DeeplinkActivity : DeepLinkBaseActivity() {

    override fun onDeepLink(url: Uri) {
        val segments = url.pathSegments
        // For example, /community/42/news has three segments and stays in the app, while
        // /community/42/news/x has four and goes to the chooser.
        if (segments.size > 3) {
            // Passes the activity's incoming intent on, not a new one built from the URI.
            openWithChooser(intent)
            finish()
        } else {
            // The action string tells MainActivity which screen to open; every id extra holds the
            // raw path segment as a String.
            val newIntent = Intent(this, MainActivity::class.java)
            // Read before the type is checked; a link with fewer than two segments gives null here,
            // as "tasks" does, which never uses the id.
            val entityId = url.pathSegments.getOrNull(1)
            // An empty path gives null here and falls through to the chooser branch.
            when (url.pathSegments.getOrNull(0)) {
                "task" -> {
                    // "task" and "order" share ORDER_ID_EXTRA; only the action tells MainActivity
                    // which screen to open.
                    newIntent.putExtra("ORDER_ID_EXTRA", entityId)
                    newIntent.action = MainActivity.Destination.TASK.name
                    startActivity(newIntent)
                }
                "post" -> {
                    newIntent.putExtra("POST_ID_EXTRA", entityId)
                    // Marks the post as opened from a URL.
                    newIntent.putExtra("POST_OPEN_SOURCE_EXTRA", PostScreen.OpenSource.url.name)
                    newIntent.action = MainActivity.Destination.POST.name
                    startActivity(newIntent)
                }
                "community" -> {
                    // /community/42/reviews sends SELECT_TAB_EXTRA "reviews" along with
                    // COMMUNITY_ID_EXTRA "42"; with two segments no tab extra is added.
                    if (segments.size > 2) {
                        newIntent.putExtra(
                            "SELECT_TAB_EXTRA",
                            url.pathSegments[2]
                        )
                    }
                    newIntent.putExtra("COMMUNITY_ID_EXTRA", entityId)
                    newIntent.action = MainActivity.Destination.COMMUNITY.name
                    startActivity(newIntent)
                }
                "user" -> {
                    newIntent.putExtra("USER_ID_EXTRA", entityId)
                    newIntent.action = MainActivity.Destination.USER.name
                    startActivity(newIntent)
                }
                "chat" -> {
                    newIntent.putExtra("CHAT_ID_EXTRA", entityId)
                    newIntent.action = MainActivity.Destination.CHAT.name
                    startActivity(newIntent)
                }
                "service" -> {
                    newIntent.putExtra("SERVICE_ID_EXTRA", entityId)
                    newIntent.action = MainActivity.Destination.SERVICE.name
                    startActivity(newIntent)
                }
                "order" -> {
                    newIntent.putExtra("ORDER_ID_EXTRA", entityId)
                    newIntent.action = MainActivity.Destination.ORDER.name
                    startActivity(newIntent)
                }
                "tasks" -> {
                    // Opens the task list screen; no id extra is added.
                    newIntent.action = MainActivity.Destination.TASKS.name
                    startActivity(newIntent)
                }
                else -> {
                    // Unknown types hand the incoming link to the chooser and close this
                    // activity; the in-app branches do not call finish().
                    openWithChooser(intent)
                    finish()
                }
            }
        }
    }

}
