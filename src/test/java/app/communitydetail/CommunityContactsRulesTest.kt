/*
 * Checks how the community detail page turns a community's contacts into actions. openPage signs
 * in, fakes the device location and answers GET /community/c1 with the shared community fixture
 * plus the shared contacts list. It then opens the route and waits until the write button is
 * wired, which marks the contacts as bound. Buttons that open a picker dialog are followed by
 * tapOnlyContactOfDialog, and the intent that results is read from the activity's shadow. The
 * later tests vary the fixture: no contacts, no member status, or an extra static page.
 */
package app.communitydetail

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityContactsTest.Companion.contacts
import app.communitydetail.CommunityDetailTest.Companion.community
import app.ui.contacts.ContactListAdapter
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.WebViewActivity
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import com.dorsatix.android.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Rules: mail, site, messengers (members only), web forms and the video contact; no contact, no action. */
class CommunityContactsRulesTest : AppTest() {

    /**
     * memberStatus defaults to CONFIRMED so that member-only rows appear; passing null makes the
     * fixture write a JSON null status. extra is appended inside the result object, so it must
     * start with a comma.
     */
    private fun openPage(memberStatus: String? = "CONFIRMED", extra: String = contacts): CommunityDetailFragment {
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community(memberStatus = memberStatus, extra = extra))
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        // The write button gets its click listener only once contacts arrive, so waiting for it
        // also waits for the page to finish binding.
        waitFor { requestsTo("GET /community/c1").isNotEmpty() && page.requireView().findViewById<View>(R.id.write_btn).hasOnClickListeners() }
        return page
    }

    /**
     * Takes the latest shown dialog as the contact picker. Exactly one entry is expected because
     * the fixture holds one contact of each type. Clicking position 0 through the adapter, with a
     * null view, runs the same path as a user's tap.
     */
    private fun tapOnlyContactOfDialog() {
        idle()
        val adapter = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.md_recyclerview_content).adapter as ContactListAdapter
        assertEquals(1, adapter.data.size)
        adapter.onItemClick(adapter, null, 0)
    }

    @Test
    fun mailAndSiteButtonsOpenTheMailChooserAndTheBrowser() {
        val page = openPage()
        // The activity's shadow records started intents in order, so each nextStartedActivity
        // pulls the one produced by the preceding tap.
        val started = shadowOf(page.requireActivity())
        page.requireView().findViewById<View>(R.id.write_btn).performClick()
        tapOnlyContactOfDialog()
        val mail = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        // The mail contact is wrapped in a chooser whose inner SENDTO intent carries the address
        // in EXTRA_EMAIL.
        val sendTo = mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, sendTo.action)
        assertEquals(listOf("desk@apteka.example"), sendTo.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        page.requireView().findViewById<View>(R.id.goto_web_btn).performClick()
        tapOnlyContactOfDialog()
        val site = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals("https://apteka.example", site.dataString)
    }

    @Test
    fun membersSeeMessengerRowsThatOpenTheMessenger() {
        val page = openPage()
        val chats = page.requireView().findViewById<View>(R.id.chats_card)
        assertEquals(View.VISIBLE, chats.visibility)
        // withText finds the label, and its grandparent is taken as the clickable row, so this
        // step depends on how deeply the row layout nests the label.
        chats.withText("WhatsApp")!!.let { (it.parent.parent as View).performClick() }
        val open = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://wa.me/79001234567", open.dataString)
    }

    @Test
    fun nonMembersSeeNoMessengers() {
        // With a null member status the messenger card is hidden entirely.
        val page = openPage(memberStatus = null)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.chats_card).visibility)
    }

    @Test
    fun aWebFormOpensInTheInAppBrowser() {
        val page = openPage()
        page.requireView().findViewById<View>(R.id.web_forms).withText("Order form")!!.let { (it.parent.parent as View).performClick() }
        val form = shadowOf(page.requireActivity()).nextStartedActivity
        // A web form goes to WebViewActivity rather than an external browser. Building that
        // activity from the captured intent checks that the form address reaches its WebView.
        assertEquals(WebViewActivity::class.java.name, form.component!!.className)
        val browser = Robolectric.buildActivity(WebViewActivity::class.java, form).setup().get()
        assertEquals("https://apteka.example/form", shadowOf(browser.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        browser.finish()
    }

    @Test
    fun theYoutubeContactShowsTheVideoCard() {
        val page = openPage()
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.video_contact_view).visibility)
    }

    @Test
    fun withoutContactsTheActionButtonsDoNothing() {
        // Built by hand instead of through openPage: without contacts the write button never gets
        // a listener, so openPage's wait would not finish. The title text is awaited instead.
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community())
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        waitFor { page.requireView().findViewById<android.widget.TextView>(R.id.place_title).text.isNotBlank() }
        for (id in listOf(R.id.call_btn, R.id.write_btn, R.id.goto_web_btn)) {
            val button = page.requireView().findViewById<View>(id)
            // With nothing to act on, each action button has no listener and is drawn partly
            // transparent.
            assertFalse(button.hasOnClickListeners())
            assertTrue(button.alpha < 1f)
        }
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.web_forms).visibility)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.video_contact_view).visibility)
    }

    @Test
    fun theStaticPageOpensInACustomTab() {
        // Adds a static object after the contacts. The resulting page line must show its title and
        // open in a custom tab, which is recognised by the custom tabs session extra on the
        // intent.
        val page = openPage(extra = contacts + ""","static":{"url":"https://apteka.example/about","title":"About the pharmacy"}""")
        val line = page.requireView().findViewById<View>(R.id.static_page_button)
        assertEquals(View.VISIBLE, line.visibility)
        assertTrue(line.texts().contains("About the pharmacy"))
        line.performClick()
        val tab = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://apteka.example/about", tab.dataString)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
    }
}
