/*
 * Checks the feed tab against served pages of posts. Helpers build a post and a page with its
 * paging meta, open the tab by tapping the bottom bar child at the FEED position, and find a
 * post's row past any header rows.
 */
package app.feed.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.post.PostDetailFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.main.BottomNavMenu
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The FEED tab shows the news feed of the signed-in user. */
class FeedTest : AppTest() {

    private fun post(id: String, title: String) =
        """{"id":"$id","author":{"id":"5","first_name":"Ann","last_name":"Lee"},"title":"$title","created_at":1600000000}"""

    /**
     * pageCount and currentPage drive the paging; totalCount is always 9 and no test here depends
     * on it.
     */
    private fun page(current: Int, count: Int, vararg posts: String) =
        """{"status":200,"result":{"items":[${posts.joinToString(",")}],"_meta":{"pageCount":$count,"totalCount":9,"currentPage":$current}}}"""

    private fun openFeedTab(): FeedListFragment {
        val activity = startMain()
        // The bottom bar's children are taken to follow the NavTab order, so the FEED ordinal
        // picks the feed tab.
        activity.findViewById<BottomNavMenu>(R.id.bottom_nav).getChildAt(BottomNavMenu.NavTab.FEED.ordinal).performClick()
        return activity.shownInside()
    }

    private fun FeedListFragment.recycler() = requireView().findViewById<RecyclerView>(R.id.recycler)

    /** The row of the [index]th post (the list may start with the write-a-post header). */
    private fun FeedListFragment.row(index: Int): View {
        val adapter = recycler().adapter as FeedListAdapter
        // Row views exist only once the list has laid them out, so the lookup is polled first; the
        // position is offset by headerLayoutCount.
        waitFor { recycler().findViewHolderForAdapterPosition(adapter.headerLayoutCount + index) != null }
        return recycler().findViewHolderForAdapterPosition(adapter.headerLayoutCount + index)!!.itemView
    }

    @Test
    fun feedTabShowsPostsAndOpensOne() {
        signIn("1")
        answer("GET /feed/", page(1, 1, post("p1", "Morning walk"), post("p2", "Evening tea")))
        val feed = openFeedTab()
        waitFor { (feed.recycler().adapter as FeedListAdapter).data.size == 2 }
        assertEquals("1", requestsTo("GET /feed/").single().requestUrl!!.queryParameter("page"))
        val row = feed.row(0)
        assertEquals("Morning walk", row.findViewById<TextView>(R.id.post_body).text.toString())
        assertEquals("Ann Lee", row.findViewById<TextView>(R.id.author_name).text.toString())

        answer("GET /post/p1", """{"status":200,"result":${post("p1", "Morning walk")}}""")
        row.performClick()
        val activity = feed.requireActivity()
        activity.shown<PostDetailFragment>()

        // After going back the feed list is shown again and its second row still holds the second
        // post.
        activity.onBackPressed()
        val again = activity.shownInside<FeedListFragment>()
        assertEquals("Evening tea", again.row(1).findViewById<TextView>(R.id.post_body).text.toString())
    }

    @Test
    fun signedOutFeedShowsTheSignInFrame() {
        // An unauthorized answer turns the list into an error frame whose action button offers
        // sign-in.
        answer("GET /feed/", """{"status":401,"message":"Unauthorized"}""", 401)
        val feed = openFeedTab()
        val button = feed.requireView().findViewById<TextView>(R.id.action_on_error_button)
        waitFor { button.visibility == View.VISIBLE }
        assertEquals(feed.getString(R.string.sign_in), button.text.toString())
    }

    @Test
    fun theNextPageIsAppendedUntilTheLastOne() {
        signIn("1")
        // Twenty posts fill the first page and pageCount 2 says one more page exists; the second
        // page holds just p21.
        val first = (1..20).map { post("p$it", "Note $it") }.toTypedArray()
        answerBy("GET /feed/") {
            if (it.requestUrl!!.queryParameter("page") == "1") page(1, 2, *first)
            else page(2, 2, post("p21", "Note 21"))
        }
        val feed = openFeedTab()
        val adapter = feed.recycler().adapter as FeedListAdapter
        waitFor { adapter.data.size == 20 }
        // The observer is registered after the first page, so it records only the insert made by
        // the append.
        val inserted = mutableListOf<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart to itemCount) }
        })
        // Scrolling to the last row triggers the next-page load, which appends one post: data
        // grows from 20 to 21.
        feed.recycler().scrollToPosition(adapter.itemCount - 1)
        waitFor { adapter.data.size == 21 }
        // Each page is asked once, page 1 then page 2.
        assertEquals(listOf("1", "2"), requestsTo("GET /feed/").map { it.requestUrl!!.queryParameter("page") })
        assertEquals("p21", (adapter.data.last() as com.dorsatix.android.data.crabapi.feed.FeedPost).id)
        // the new row is announced where it stands, after the write-a-post header
        assertEquals(listOf(adapter.headerLayoutCount + 20 to 1), inserted)
    }
}
