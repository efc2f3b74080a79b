/*
 * Shows profiles two ways: the signed-in user's own profile, opened from the drawer, and user 5's,
 * opened by its route. Own-profile checks cover the counters, the hidden follow and write buttons
 * and the favourite-communities list. Other-profile tests build their JSON from other() and vary
 * it by string replacement to hit edge cases: no personal room, or a workplace id with no
 * workplace object. The view-tree helpers find the RecyclerView that the favourites view creates
 * after it loads.
 */
package app.ui.profile

import android.view.View
import android.widget.TextView
import app.drawer.DrawerMenuItem
import app.drawer.tapDrawerItem
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import profile.ProfileOpenRequest

/** A user's profile (own from the drawer, another user's by its route); follow from there. */
class UserProfileTest : AppTest() {

    /**
     * Own profile: followingsCount 7 and followersCount 2, checked below against the two counter
     * views.
     */
    private val me = """{"status":200,"result":{"id":"1","first_name":"Max","last_name":"Orlov","gender":{"code":"MALE"},
        "birth_date":"1990-05-17","postsCount":4,"followersCount":2,"followingsCount":7,"communitiesCount":1}}"""

    /**
     * User 5 with an existing personal room; tests drop or extend fields with replace, so these
     * literal substrings must stay as written.
     */
    private fun other(subscribed: Boolean) = """{"status":200,"result":{"id":"5","first_name":"Ann","last_name":"Lee",
        "gender":{"code":"FEMALE"},"birth_date":"1992-03-01","subscribed":$subscribed,"postsCount":0,"followersCount":3,
        "followingsCount":0,"communitiesCount":0,"personal_room_id":"!room5:local"}}"""

    /**
     * Reads a TextView's text under this view by id, as a plain String.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first list of this view and every descendant; a non-group view yields only itself,
     * e.g. a group with two plain children gives three views.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * reified lets filterIsInstance check the type T at run time over the whole subtree.
     */
    private inline fun <reified T : View> View.findViewsOf(): List<T> = all().filterIsInstance<T>()

    @Test
    fun ownProfileFromTheDrawer() {
        signIn("1")
        answer("GET /user/current", me)
        answer("GET /community/my", """{"status":200,"result":{"items":[{"is_admin":false,"confirmed":true,
            "community":{"id":"40","title":"Nurses club"}}],"_meta":{"pageCount":1,"totalCount":1,"currentPage":1}}}""")
        val activity = startMain()
        activity.tapDrawerItem(DrawerMenuItem.PROFILE)
        val view = activity.shown<UserProfileFragment>().requireView()
        waitFor { view.text(R.id.profile_name_txt) == "Max Orlov" }
        // subscribes_count shows followingsCount (7) and followers_count shows followersCount (2),
        // so the ids are not swapped by accident.
        assertEquals("7", view.text(R.id.subscribes_count))
        assertEquals("2", view.text(R.id.followers_count))
        assertEquals(View.GONE, view.findViewById<View>(R.id.subscribe_btn).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.write_chat_btn).visibility)
        // The stored path keeps its query, so this checks the own-profile request asked for
        // expanded fields.
        assertTrue(requestsTo("GET /user/current").last().path!!.contains("expand="))
        val favourites = view.findViewById<android.view.ViewGroup>(R.id.favorite_communities_view)
        // The list is built after GET /community/my answers, so the test waits until a
        // RecyclerView exists inside the favourites view.
        waitFor { favourites.findViewsOf<androidx.recyclerview.widget.RecyclerView>().isNotEmpty() }
        // The adapter is read as a BaseQuickAdapter so its data items can be mapped to community
        // titles.
        val groups = (favourites.findViewsOf<androidx.recyclerview.widget.RecyclerView>().single().adapter
            as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        assertEquals(listOf("Nurses club"), groups.map { (it as com.dorsatix.android.data.model.place.CommunityWrapper).community!!.title })
    }

    @Test
    fun anotherUsersProfileCanBeFollowed() {
        signIn("1")
        answer("GET /user/5", other(false))
        answer("POST /user/5/subscribe", """{"status":200,"result":true}""")
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val view = activity.shown<UserProfileFragment>().requireView()
        waitFor { view.text(R.id.profile_name_txt) == "Ann Lee" }
        val subscribe = view.findViewById<TextView>(R.id.subscribe_btn)
        assertEquals(activity.getString(R.string.subscribe_upon_user), subscribe.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.write_chat_btn).visibility)

        // Swapped before the click so the profile reload after subscribing sees subscribed true.
        answer("GET /user/5", other(true))
        subscribe.performClick()
        waitFor { subscribe.text.toString() == activity.getString(R.string.you_are_subscribed_to_user) }
        assertEquals(1, requestsTo("POST /user/5/subscribe").size)
        // Once followed, the button is disabled; unfollowing goes through the menu, as
        // UserProfileRulesTest shows.
        assertFalse(subscribe.isEnabled)
    }

    @Test
    fun aFirstMessageIsAskedForWithoutALoadingFrameOverTheProfile() {
        signIn("1")
        // The removed substring includes the leading comma, so the JSON stays valid and the
        // profile has no personal room, which makes write ask for a first message.
        answer("GET /user/5", other(false).replace(""","personal_room_id":"!room5:local"""", ""))
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val view = activity.shown<UserProfileFragment>().requireView()
        waitFor { view.text(R.id.profile_name_txt) == "Ann Lee" }
        view.findViewById<View>(R.id.write_chat_btn).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // While the first-message dialog shows, the loading container must stay hidden instead of
        // covering the profile.
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading_container).visibility)
    }

    @Test
    fun aWorkplaceIdWithoutItsWorkplaceStillShowsTheProfile() {
        signIn("1")
        // Adds work_place_id "p9" with no workplace object; any unstubbed request gets the
        // dispatcher's default 404.
        answer("GET /user/5", other(false).replace(""""communitiesCount":0""", """"communitiesCount":0,"work_place_id":"p9""""))
        val activity = startMain()
        open(ProfileOpenRequest("5"))
        val view = activity.shown<UserProfileFragment>().requireView()
        // The write button becoming visible is the sign that the profile finished rendering
        // despite the incomplete workplace data.
        waitFor { view.findViewById<View>(R.id.write_chat_btn).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.workplace_view).visibility)
    }
}
