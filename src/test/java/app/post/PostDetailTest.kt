/*
 * Opens PostScreen against canned replies and checks PostDetailFragment. The toolbar's options
 * popup decides what the user may do: when the signed-in id matches the post's author id, edit and
 * delete are shown, otherwise only repost. Deleting sends one DELETE and closes the screen.
 * Reposting lists the user's wall and communities in a dialog and posts the chosen community. A
 * post with no registered reply shows the error frame.
 */
package app.post

import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.PostScreen
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.layers.toolbar.ToolbarOptionsButton
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Open a post, delete my own post, repost a post. */
class PostDetailTest : AppTest() {

    /**
     * Builds the post reply with the given author id, so one template yields both one's own post
     * and someone else's.
     */
    private fun post(authorId: String) = """{"status":200,"result":{"id":"p1","author":{"id":"$authorId","first_name":"Ann","last_name":"Lee"},
        "title":"Walk","content":"A long walk by the river","created_at":1600000000}}"""

    private fun PostDetailFragment.menuItem(id: Int): MenuItem =
        requireView().findViewById<ToolbarOptionsButton>(R.id.toolbar_options).popupMenu.menu.findItem(id)

    /**
     * Calls the fragment's menu handler with the item directly instead of opening the popup.
     */
    private fun PostDetailFragment.tap(id: Int) = onMenuItemClick(menuItem(id))

    @Test
    fun myPostOpensWithItsTextAndCanBeDeleted() {
        // User id 1 equals the author id below, which is what makes the post one's own.
        signIn("1")
        answer("GET /post/p1", post("1"))
        answer("DELETE /post/p1/delete", """{"status":200}""")
        val activity = startMain()
        open(PostScreen("p1", PostScreen.OpenSource.direct))
        val detail = activity.shown<PostDetailFragment>()
        val body = detail.requireView().findViewById<TextView>(R.id.post_body)
        waitFor { body.text.toString() == "A long walk by the river" }
        assertEquals("Walk", detail.requireView().findViewById<ThemeGoBackToolbar>(R.id.toolbar).title)
        assertEquals("Ann Lee", detail.requireView().findViewById<TextView>(R.id.author_name).text.toString())
        assertTrue(detail.menuItem(R.id.edit_post).isVisible)
        assertTrue(detail.menuItem(R.id.delete_post).isVisible)

        detail.tap(R.id.delete_post)
        waitFor { activity.allFragments().none { it is PostDetailFragment } }
        assertEquals(1, requestsTo("DELETE /post/p1/delete").size)
    }

    @Test
    fun someoneElsesPostCanOnlyBeReposted() {
        signIn("1")
        answer("GET /post/p1", post("2"))
        answer("GET /community/my-for-repost", """{"status":200,"result":{"items":[{"id":"c5","title":"Garden club","type":{"title":"Place","code":"PLACE"}}],
            "_meta":{"pageCount":1,"totalCount":1,"currentPage":1}}}""")
        answer("POST /post/p1/repost", """{"status":200}""")
        val activity = startMain()
        // The stored profile carries the same id 1 as the sign-in, while the post's author is 2.
        prefs.saveUser(com.google.gson.Gson().fromJson("""{"id":"1","first_name":"Me","last_name":"Too"}""", com.dorsatix.android.data.model.profile.Profile::class.java))
        open(PostScreen("p1", PostScreen.OpenSource.direct))
        val detail = activity.shown<PostDetailFragment>()
        waitFor { detail.requireView().findViewById<TextView>(R.id.post_body).text.isNotEmpty() }
        assertFalse(detail.menuItem(R.id.edit_post).isVisible)
        assertFalse(detail.menuItem(R.id.delete_post).isVisible)
        assertTrue(detail.menuItem(R.id.repost).isVisible)

        detail.tap(R.id.repost)
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<RecyclerView>(R.id.md_recyclerview_content) != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.md_recyclerview_content)
        val adapter = list.adapter as RepostListAdapter
        // The first entry is the user's own wall, followed by each community from GET
        // /community/my-for-repost.
        assertEquals(listOf(detail.getString(R.string.repost_to_my_wall), "Garden club"), adapter.data.map { it.title })
        // The dialog's list is measured and laid out by hand so that row holders exist for the tap
        // below.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { requestsTo("POST /post/p1/repost").isNotEmpty() }
        val sent = com.google.gson.JsonParser.parseString(requestsTo("POST /post/p1/repost").single().body.readUtf8()).asJsonObject
        // Picking position 1 sends that community's id, with send_push set to 1.
        assertEquals("c5", sent["community_id"].asString)
        assertEquals(1, sent["send_push"].asInt)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.feed_post_created) }
    }

    @Test
    fun missingPostShowsTheErrorFrame() {
        signIn("1")
        val activity = startMain()
        // No reply is registered for p404, and the error frame is expected to show the message Not
        // Found.
        open(PostScreen("p404", PostScreen.OpenSource.push))
        val detail = activity.shown<PostDetailFragment>()
        waitFor { detail.requireView().findViewById<TextView>(R.id.message).text.toString() == "Not Found" }
    }
}
