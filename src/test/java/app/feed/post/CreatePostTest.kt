/*
 * Checks the post form from three entry points: the feed header's write-post row, a
 * CreatePostScreen for a community's news or wall, and a PostEditScreen carrying an existing post.
 * write types the body and presses the send button. body parses the single recorded request to a
 * path as a JSON object so that its fields can be compared. Success shows as the toast text, the
 * form leaving the stack and a reload of the feed. Failure shows as the form staying on top with
 * its button enabled again.
 */
package app.feed.post

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.CreatePostScreen
import app.feed.FeedScreen
import app.feed.PostEditScreen
import app.feed.list.FeedListAdapter
import app.feed.list.FeedListFragment
import app.feed.list.FeedListPresenter
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.medsestry.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Write a post from the feed header, post community news, edit a post. */
class CreatePostTest : AppTest() {

    /**
     * A loaded but empty page, so the feed shows only its header.
     */
    private val emptyPage = """{"status":200,"result":{"items":[],"_meta":{"pageCount":1,"totalCount":0,"currentPage":1}}}"""

    /**
     * The text is set before the click, because the button sends whatever the input holds at that
     * moment.
     */
    private fun CreatePostFragment.write(text: String) {
        requireView().findViewById<EditText>(R.id.post_body_input).setText(text)
        requireView().findViewById<TextView>(R.id.create_post_btn).performClick()
    }

    /**
     * single() makes the helper fail when the path got no request or more than one.
     */
    private fun body(path: String) = JsonParser.parseString(requestsTo(path).single().body.readUtf8()).asJsonObject

    @Test
    fun feedHeaderOpensTheFormAndThePostGoesToMyWall() {
        // the feed screen as the FEED tab builds it (a new one: the tab's own instance outlives a test's App)
        signIn("1")
        answer("GET /feed/", emptyPage)
        answer("POST /user/1/add-post", """{"status":200}""")
        val activity = startMain()
        open(FeedScreen())
        val feed = activity.shownInside<FeedListFragment>()
        val adapter = feed.requireView().findViewById<RecyclerView>(R.id.recycler).adapter as FeedListAdapter
        // The header is filled after the first load; its one child is the entry that opens the
        // form.
        waitFor { adapter.headerLayout != null && adapter.headerLayout.childCount == 1 }
        adapter.headerLayout.getChildAt(0).performClick()

        activity.shown<CreatePostFragment>().write("Hello neighbours")
        waitFor { requestsTo("POST /user/1/add-post").isNotEmpty() }
        val sent = body("POST /user/1/add-post")
        assertEquals("Hello neighbours", sent["content"].asString)
        // A wall post from the feed header is sent with send_push 0.
        assertEquals(0, sent["send_push"].asInt)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.feed_post_created) }
        waitFor { activity.allFragments().none { it is CreatePostFragment } }
        // A second feed request shows that the list was reloaded after the post.
        waitFor { requestsTo("GET /feed/").size >= 2 }
    }

    @Test
    fun communityNewsGoesToTheNewsOfTheCommunity() {
        signIn("1")
        answer("POST /community/c1/add-news", """{"status":200}""")
        val activity = startMain()
        open(CreatePostScreen(FeedListPresenter.FeedType.COMMUNITY_NEWS, "c1"))
        activity.shown<CreatePostFragment>().write("Meeting on Friday")
        waitFor { requestsTo("POST /community/c1/add-news").isNotEmpty() }
        assertEquals("Meeting on Friday", body("POST /community/c1/add-news")["content"].asString)
    }

    @Test
    fun failedPostStaysOnTheFormWithTheError() {
        signIn("1")
        // The mock answers with HTTP 500 as well as a 500 status in the body.
        answer("POST /community/c1/add-post", """{"status":500,"message":"Server is down"}""", 500)
        val activity = startMain()
        open(CreatePostScreen(FeedListPresenter.FeedType.COMMUNITY_WALL, "c1"))
        val form = activity.shown<CreatePostFragment>()
        form.write("Lost?")
        // The button being enabled again marks the end of the failed send; checking only for the
        // request would race the handling of its response.
        waitFor { requestsTo("POST /community/c1/add-post").isNotEmpty() && form.requireView().findViewById<TextView>(R.id.create_post_btn).isEnabled }
        assertTrue(ShadowToast.getTextOfLatestToast()?.isNotEmpty() == true)
        assertTrue(activity.topFragment() is CreatePostFragment)
    }

    @Test
    fun editingAPostUpdatesItKeepingItsImage() {
        signIn("1")
        answer("POST /post/p1/update", """{"status":200}""")
        // The post's image id, img9, has to come back in the update as image_id even though only
        // the text changes.
        val post = Gson().fromJson(
            """{"id":"p1","author":{"id":"1","first_name":"Ann","last_name":"Lee"},"content":"Old text","image":{"id":"img9"},"created_at":1600000000}""",
            FeedPost::class.java)
        val activity = startMain()
        open(PostEditScreen(post))
        val form = activity.shown<CreatePostFragment>()
        // The form opens with the post's current content in the input.
        assertEquals("Old text", form.requireView().findViewById<EditText>(R.id.post_body_input).text.toString())
        form.write("New text")
        waitFor { requestsTo("POST /post/p1/update").isNotEmpty() }
        val sent = body("POST /post/p1/update")
        assertEquals("New text", sent["content"].asString)
        assertEquals("img9", sent["image_id"].asString)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.post_success_updated) }
    }
}
