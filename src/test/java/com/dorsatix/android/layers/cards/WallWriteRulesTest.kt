/*
 * Tests of which viewers see the write row on a posts card, and which form that row opens.
 * wallOfCommunity stubs one community reply, with extra JSON fields appended through
 * community(extra), opens it, and waits for its title before returning the wall card. The profile
 * test instead stubs two users and opens them one after the other. The write row is found by the
 * create-post hint text, so a missing row shows up as null from withText.
 */
package com.dorsatix.android.layers.cards

import android.view.View
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailFragment
import app.communitydetail.CommunityDetailTest.Companion.community
import app.feed.post.CreatePostFragment
import app.ui.profile.UserProfileFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import com.dorsatix.android.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import profile.ProfileOpenRequest

/**
 * Rules: who gets the "write a post" row of a posts card, and where it writes. (The server's
 * Permissions.canWrite is read by no code; the card's own rules decide.)
 */
class WallWriteRulesTest : AppTest() {

    /**
     * A JSON fragment rather than an object: it is spliced into other replies after a comma. The
     * post title Fresh news is the text the tests look for.
     */
    private val posts = """"posts":[{"id":"p7","author":{"id":"2","first_name":"Max","last_name":"Orr"},"title":"Fresh news","created_at":1600000000}]"""

    private lateinit var activity: android.app.Activity

    private fun wallOfCommunity(extra: String): View {
        answer("GET /community/c1", community(extra = extra))
        deviceAt(55.75, 37.61)
        activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        // Waits until the loaded title is shown, so the wall card has been filled from the stubbed
        // reply before it is read.
        waitFor { page.requireView().findViewById<android.widget.TextView>(R.id.place_title).text.toString().trim() == "Apteka on Lenina" }
        return page.requireView().findViewById(R.id.wall_card)
    }

    private fun View.writeRow() = withText(app.getString(R.string.create_post_hint))

    @Test
    fun aCommunityAdminWritesOnTheCommunityWallEvenBeforeAnyPost() {
        signIn("1")
        // An empty posts list with is_admin true still shows the card and its write row.
        val wall = wallOfCommunity(""","is_admin":true,"posts":[]""")
        assertEquals(View.VISIBLE, wall.visibility)
        wall.writeRow()!!.performClick()
        val form = activity.shown<CreatePostFragment>()
        assertEquals("c1", form.requireArguments().getString("COMMUNITY_ID_EXTRA"))
        assertEquals("COMMUNITY_WALL", form.requireArguments().getString("FEED_TYPE_EXTRA"))
    }

    @Test
    fun aMemberWhoIsNotAdminReadsThePostsButHasNoWriteRow() {
        signIn("1")
        // A confirmed member without admin rights sees the post but gets no write row.
        val wall = wallOfCommunity(""","is_admin":false,"memberStatus":"CONFIRMED",$posts""")
        assertEquals(View.VISIBLE, wall.visibility)
        assertTrue(wall.texts().contains("Fresh news"))
        assertNull(wall.writeRow())
    }

    @Test
    fun aServiceCommunityHidesTheCardFromAnAdminWhoseMembershipIsNotConfirmed() {
        signIn("1")
        // The organization's closed community is c1 itself. With no confirmed membership, the card
        // is expected to be gone even for an admin.
        val wall = wallOfCommunity(""","is_admin":true,$posts,"organization":{"id":"o1","title":"Org","communityClosed":{"id":"c1","title":"Staff"}}""")
        assertEquals(View.GONE, wall.visibility)
    }

    @Test
    fun signedOutTheWriteRowAsksToSignInInsteadOfOpeningTheForm() {
        // Signed out here. The row is still offered, but tapping it shows the auth error text
        // instead of opening the form.
        val wall = wallOfCommunity(""","is_admin":true,$posts""")
        wall.writeRow()!!.performClick()
        idle()
        assertNotNull(activity.window.decorView.withText(app.getString(R.string.api_errors_auth_error)))
        assertTrue(activity.allFragments().none { it is CreatePostFragment })
    }

    @Test
    fun onlyTheOwnProfileHasTheWriteRowAndItWritesOnTheOwnWall() {
        signIn("1")
        // Builds the same profile reply for any id, each with postsCount 1 and the shared post.
        val user = { id: String -> """{"status":200,"result":{"id":"$id","first_name":"Ann","last_name":"Lee","postsCount":1,$posts}}""" }
        answer("GET /user/5", user("5"))
        answer("GET /user/current", user("1"))
        activity = startMain()
        open(ProfileOpenRequest("5"))
        var wall = activity.shown<UserProfileFragment>().requireView().findViewById<View>(R.id.wall_view)
        waitFor { wall.texts().contains("Fresh news") }
        // Another user's wall shows the post but has no write row.
        assertNull(wall.writeRow())

        open(ProfileOpenRequest("1"))
        // The second profile opens on top of the first, so the test polls the top fragment until
        // its wall has the row, instead of reusing the earlier view.
        waitFor { (activity.topFragment() as? UserProfileFragment)?.view?.findViewById<View>(R.id.wall_view)?.writeRow() != null }
        wall = activity.topFragment()!!.requireView().findViewById(R.id.wall_view)
        wall.writeRow()!!.performClick()
        val form = activity.shown<CreatePostFragment>()
        assertEquals("1", form.requireArguments().getString("USER_ID_EXTRA"))
        assertEquals("USER_WALL", form.requireArguments().getString("FEED_TYPE_EXTRA"))
    }
}
