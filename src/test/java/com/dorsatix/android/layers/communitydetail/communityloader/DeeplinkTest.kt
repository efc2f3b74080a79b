/*
 * Tests of link handling. Each test builds DeeplinkActivity with an ACTION_VIEW intent for a path
 * on the site and inspects the next activity it starts. Known paths produce an intent whose action
 * names the destination and whose extra carries the id; some tests then start MainActivity with
 * that intent and wait for the matching screen and request. Paths outside the handled set go to an
 * Open with chooser over other apps, and with no such app nothing starts.
 */
package com.dorsatix.android.layers.communitydetail.communityloader

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import app.communitydetail.CommunityDetailFragment
import app.orders.adapter.UserRoles
import app.post.PostDetailFragment
import app.ui.profile.UserProfileFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.layers.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Links to the site open the matching screen; other links are offered to other apps. */
class DeeplinkTest : AppTest() {

    private fun follow(path: String): Intent? {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(BaseCrabApi.SITE_URL + path))
        val activity = Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()
        // Null when the link activity started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun userLinkOpensTheProfile() {
        signIn()
        val intent = follow("/user/5")!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        startMain(intent = intent).shown<UserProfileFragment>()
        waitFor { requestsTo("GET /user/5").isNotEmpty() }
    }

    @Test
    fun postLinkOpensThePost() {
        answer("GET /post/7", """{"status":200,"result":{"id":"7","author":{"id":"5","first_name":"Ann","last_name":"Lee"},"title":"Fresh news","created_at":1600000000}}""")
        startMain(intent = follow("/post/7")!!).shown<PostDetailFragment>()
        waitFor { requestsTo("GET /post/7").isNotEmpty() }
    }

    @Test
    fun eachLinkTypeNamesItsDestination() {
        // Maps each path to the expected action and to the extra that must hold the id 3. For
        // example, /chat/3 gives the action CHAT and CHAT_ID_EXTRA set to 3.
        val cases = mapOf(
            "/task/3" to listOf("TASK", "ORDER_ID_EXTRA"), "/order/3" to listOf("ORDER", "ORDER_ID_EXTRA"),
            "/post/3" to listOf("POST", "POST_ID_EXTRA"), "/chat/3" to listOf("CHAT", "CHAT_ID_EXTRA"),
            "/service/3" to listOf("SERVICE", "SERVICE_ID_EXTRA"), "/community/3" to listOf("COMMUNITY", "COMMUNITY_ID_EXTRA")
        )
        cases.forEach { (path, expected) ->
            val intent = follow(path)!!
            // The path is passed as the assertion message, so a failure names the link that broke.
            assertEquals(path, expected[0], intent.action)
            assertEquals(path, "3", intent.getStringExtra(expected[1]))
        }
        // A wall suffix on a community link adds the tab to select.
        assertEquals("wall", follow("/community/3/wall")!!.getStringExtra("SELECT_TAB_EXTRA"))
    }

    @Test
    fun tasksLinkOpensTheExecutorTasks() {
        signIn()
        val intent = follow("/tasks")!!
        assertEquals(MainActivity.Destination.TASKS.name, intent.action)
        val tasks = startMain(intent = intent).shown<UserRoles>()
        // The tasks link opens the task list in the executor role.
        assertEquals("EXECUTOR", tasks.requireArguments().getString("USER_ROLE_EXTRA"))
    }

    @Test
    fun sharedQrLinkOfACommunityOpensTheCommunity() {
        // The qr suffix still opens the community and loads it.
        val intent = follow("/community/3/qr")!!
        startMain(intent = intent).shown<CommunityDetailFragment>()
        waitFor { requestsTo("GET /community/3").isNotEmpty() }
    }

    @Test
    fun longerOrUnknownLinksGoToTheOpenWithChooser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browse")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
        // One community path with an extra segment and one unknown section, both outside the
        // handled links.
        listOf("/community/3/wall/more", "/shop/3").forEach { path ->
            val chooser = follow(path)
            assertEquals(path, Intent.ACTION_CHOOSER, chooser?.action)
            // The chooser wraps a view intent that resolves to the registered app and carries the
            // full site URL.
            val target = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(browser, target.component)
            assertEquals(BaseCrabApi.SITE_URL + path, target.dataString)
        }
    }

    @Test
    fun withoutOtherAppsAnUnknownLinkOpensNothing() {
        // With no other app able to view the link, nothing starts at all, not even a chooser.
        assertNull(follow("/shop/3"))
        // a link to the site itself names no type
        assertNull(follow("/"))
    }
}
