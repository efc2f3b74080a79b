/*
 * Covers the call button of the community page. With the shared contacts fixture, the test waits
 * for the button to be wired, clicks it and finds the contact picker as the latest dialog. It
 * checks that only the phone contact is listed, clicks it and expects a dial intent with a tel
 * URI. The companion's contacts string is reused by the rules test: it begins with a comma so it
 * can be appended to the community fixture's result object, and it holds one contact of each type.
 */
package app.communitydetail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailTest.Companion.community
import app.ui.contacts.ContactListAdapter
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The call button lists the community's phones; a tap on one opens the dialer. */
class CommunityContactsTest : AppTest() {

    @Test
    fun callButtonDialsAPhoneOfTheCommunity() {
        signIn()
        deviceAt(55.75, 37.61)
        answer("GET /community/c1", community(extra = contacts))
        val activity = startMain()
        open(CommunityRoute("c1", title = "Apteka"))
        val page = activity.shownInside<CommunityDetailFragment>()
        val call = page.requireView().findViewById<View>(R.id.call_btn)
        // The listener appears only after the community answer is bound.
        waitFor { call.hasOnClickListeners() }
        call.performClick()
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.md_recyclerview_content)
        val adapter = list.adapter as ContactListAdapter
        // Of the six contacts only the PHONE entry is offered, so the list has a single title.
        assertEquals(listOf("Front desk"), adapter.data.map { it.title })
        adapter.onItemClick(adapter, null, 0)
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dialer is opened with ACTION_DIAL rather than a direct call, and the URI carries the
        // contact's value after the tel scheme.
        assertEquals("tel:+79001234567", dial.dataString)
    }

    companion object {
        val contacts = ""","contacts":[
            {"type":{"code":"PHONE"},"value":"+79001234567","title":"Front desk","comment":null},
            {"type":{"code":"EMAIL"},"value":"desk@apteka.example","title":"Mail us","comment":null},
            {"type":{"code":"WEBSITE"},"value":"https://apteka.example","title":"Site","comment":null},
            {"type":{"code":"WHATSAPP"},"value":"https://wa.me/79001234567","title":"WhatsApp","comment":"Write to us"},
            {"type":{"code":"WEBFORM"},"value":"https://apteka.example/form","title":"Order form","comment":"Fill it in"},
            {"type":{"code":"YOUTUBE"},"value":"https://www.youtube.com/watch?v=abc123","title":"Video","comment":null}]"""
    }
}
