/*
 * Drives the feed list screen for a user's wall, a community's news and a community wall against
 * canned server answers, then checks the list, the toolbar title and the follow bell. Each test
 * signs in, registers answers by method and path, starts the main activity, opens a WallScreen and
 * waits for the shown FeedListFragment2 to settle. The bell is read through bell and bellStatus,
 * which find it as the first child of the toolbar's custom option container. The recorded requests
 * then show which subscribe or unsubscribe call the bell made.
 */
package app.feed.list

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.WallScreen
import app.feed.analytics.PostOwner
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.feed.SubscribeBellView
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A user's wall and a community's news, with the bell that follows them. */
class WallTest : AppTest() {

    /**
     * A one-page feed answer with a single post, so a loaded list holds exactly one item.
     */
    private val onePost = """{"status":200,"result":{"items":[
        {"id":"p7","author":{"id":"2","first_name":"Max","last_name":"Orr"},"title":"Fresh news","created_at":1600000000}
        ],"_meta":{"pageCount":1,"totalCount":1,"currentPage":1}}}"""

    /** Every text shown inside this view. */
    private fun android.view.View.texts(): List<String> =
        if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    /**
     * The cast throws if the container's first child is not a bell, so this is called only after
     * bellStatus has found the container non-empty.
     */
    private fun FeedListFragment2.bell(): SubscribeBellView =
        requireView().findViewById<FrameLayout>(R.id.custom_option_container).getChildAt(0) as SubscribeBellView

    private fun FeedListFragment2.bellStatus(): SubscribeBellView.BellStatus? {
        // An empty container means the bell is not attached yet; returning null lets waitFor keep
        // polling instead of failing.
        if (requireView().findViewById<FrameLayout>(R.id.custom_option_container).childCount == 0) return null
        val icon = bell().getChildAt(0)
        // A spinner child means a request is running; otherwise the icon's source drawable, read
        // through the Robolectric shadow, decides: ic_notifications_white gives ON and any other
        // drawable gives OFF.
        return if (icon is android.widget.ProgressBar) SubscribeBellView.BellStatus.LOADING
        else if (org.robolectric.Shadows.shadowOf((icon as android.widget.ImageView).drawable).createdFromResId == R.drawable.ic_notifications_white)
            SubscribeBellView.BellStatus.ON else SubscribeBellView.BellStatus.OFF
    }

    @Test
    fun userWallShowsPostsAndTheBellFollowsTheUser() {
        signIn("1")
        answer("GET /user/2/wall", onePost)
        // subscribed is false, so the bell is expected to start OFF.
        answer("GET /user/2", """{"status":200,"result":{"id":"2","first_name":"Max","last_name":"Orr","subscribed":false}}""")
        answer("POST /user/2/subscribe", """{"status":200}""")
        val activity = startMain()
        open(WallScreen(FeedListPresenter.FeedType.USER_WALL, "2", null))
        val wall = activity.shown<FeedListFragment2>()
        val recycler = wall.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (recycler.adapter as FeedListAdapter).data.size == 1 }
        assertTrue(wall.requireView().findViewById<ThemeGoBackToolbar>(R.id.toolbar).texts().contains(wall.getString(R.string.users_wall)))
        waitFor { wall.bellStatus() == SubscribeBellView.BellStatus.OFF }
        // The profile is requested with expand=subscriptions; last() takes the newest such request
        // in case it was sent more than once.
        assertEquals("subscriptions", requestsTo("GET /user/2").last().requestUrl!!.queryParameter("expand"))

        wall.bell().performClick()
        waitFor { wall.bellStatus() == SubscribeBellView.BellStatus.ON }
        assertEquals(1, requestsTo("POST /user/2/subscribe").size)
    }

    @Test
    fun communityNewsBellShowsTheNewsSubscriptionAndTurnsItOff() {
        signIn("1")
        answer("GET /community/c1/news", onePost)
        // The news bell follows only the NEWS subscription: POST is false but NEWS is true, so the
        // bell must start ON.
        answer("GET /community/c1", """{"status":200,"result":{"id":"c1","title":"Garden club","subscriptions":{"POST":false,"NEWS":true}}}""")
        answer("POST /community/c1/unsubscribe", """{"status":200}""")
        val activity = startMain()
        // with the community's header, as the page's "All posts" opens it
        open(WallScreen(FeedListPresenter.FeedType.COMMUNITY_NEWS, "c1", PostOwner(null, null, "Garden club", "c1", false)))
        val news = activity.shown<FeedListFragment2>()
        assertTrue(news.requireView().findViewById<ThemeGoBackToolbar>(R.id.toolbar).texts().contains(news.getString(R.string.community_news)))
        waitFor { news.bellStatus() == SubscribeBellView.BellStatus.ON }

        news.bell().performClick()
        waitFor { news.bellStatus() == SubscribeBellView.BellStatus.OFF }
        // single() fails if the click sent two unsubscribes; source=NEWS names which of the two
        // subscriptions is dropped.
        assertEquals("NEWS", requestsTo("POST /community/c1/unsubscribe").single().requestUrl!!.queryParameter("source"))
        assertEquals(0, requestsTo("POST /community/c1/subscribe").size)
    }

    @Test
    fun emptyWallShowsNoPostsAndNoError() {
        signIn("1")
        // An empty first page, with pageCount 0 and no items.
        answer("GET /community/c2/wall", """{"status":200,"result":{"items":[],"_meta":{"pageCount":0,"totalCount":0,"currentPage":1}}}""")
        val activity = startMain()
        open(WallScreen(FeedListPresenter.FeedType.COMMUNITY_WALL, "c2", null))
        val wall = activity.shown<FeedListFragment2>()
        waitFor { requestsTo("GET /community/c2/wall").isNotEmpty() }
        // The test waits for the request first and then for the loading container to leave
        // VISIBLE, so the answer has been handled before the adapter is checked.
        waitFor { wall.requireView().findViewById<android.view.View>(R.id.loading_container).visibility != android.view.View.VISIBLE }
        assertEquals(0, (wall.requireView().findViewById<RecyclerView>(R.id.recycler).adapter as FeedListAdapter).data.size)
    }
}
