/*
 * Checks the two share entries of the community page's toolbar menu. Once a confirmed member's
 * page has loaded and the options button is shown, each menu item is fired directly, and the
 * started chooser intent is read from the activity's shadow. Both links are built from
 * BaseCrabApi.SITE_URL and the community id: the page link ends with a slash, the QR link with a
 * qr segment.
 */
package app.communitydetail

import android.content.Intent
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailTest.Companion.community
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.layers.toolbar.ToolbarOptionsButton
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The page's menu shares the community's link and its QR link through the share sheet. */
class CommunityShareTest : AppTest() {

    @Test
    fun theMenuSharesTheCommunityLinks() {
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community(memberStatus = "CONFIRMED"))
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val menu = activity.shownInside<CommunityDetailFragment>().requireView().findViewById<ToolbarOptionsButton>(R.id.optionsButton)
        waitFor { menu.isShown }

        // The item is fired by id through performIdentifierAction, without opening the popup
        // first.
        menu.popupMenu.menu.performIdentifierAction(R.id.share_link, 0)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(app.getString(R.string.menu_share_link), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("${BaseCrabApi.SITE_URL}/community/c1/", share.getStringExtra(Intent.EXTRA_TEXT))
        // The subject is the community title from the server, not the title passed in the route.
        assertEquals("Apteka on Lenina", share.getStringExtra(Intent.EXTRA_SUBJECT))

        menu.popupMenu.menu.performIdentifierAction(R.id.share_qr_link, 0)
        // Only the inner intent is checked here; its chooser wrapper is the same kind as for the
        // first item.
        val qr = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("${BaseCrabApi.SITE_URL}/community/c1/qr", qr.getStringExtra(Intent.EXTRA_TEXT))
    }
}
