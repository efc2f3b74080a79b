/*
 * Robolectric tests of joining communities. fields describes community c3 with one required text
 * field "flat", and me is the current user shown on the request form. send fills the field found
 * by its tag and taps send. The first two tests go through JoinCommunityFragment: from another
 * user's community list, and directly through JoiningRoute with 422 field errors and back
 * navigation. The last two start on the community page, where a moderated community opens the form
 * and an open one is joined and left in place. In that last test, answerBy stubs flip a shared
 * membership flag.
 */
package app.ui.join

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.community.navigation.CommunityRoute
import app.community.navigation.JoiningRoute
import app.communitydetail.CommunityDetailFragment
import app.community3.ProfilePlacesFragment
import app.community3.UserCommunitiesPage
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A moderated community is joined through the request form (field errors from the server, then success). */
class JoinCommunityTest : AppTest() {

    private val fields = """{"status":200,"result":{"id":"c3","title":"Residents","fields":[
        {"id":"flat","type":"STRING","title":"Flat number","sort":1,"required":true}]}}"""
    private val me = """{"status":200,"result":{"id":"1","first_name":"Ann","last_name":"Lee"}}"""

    /**
     * The form tags each generated input with its field id, so "flat" finds it. findViewWithTag
     * returns null until the fields have loaded, which is why the tests wait for it first.
     */
    private fun JoinCommunityFragment.send(flat: String) {
        requireView().findViewWithTag<EditText>("flat").setText(flat)
        requireView().findViewById<View>(R.id.send_request_button).performClick()
    }

    @Test
    fun moderatedCommunityFromAUsersListIsJoinedThroughTheForm() {
        // Signed in as user 1 while viewing the communities of user 2.
        signIn("1")
        // need_additional_field true means c3 is joined through the request form, so the list's
        // subscribe button opens JoinCommunityFragment.
        answer("GET /user/2/communities", """{"status":200,"result":{"items":[
            {"is_admin":false,"confirmed":false,"community":{"id":"c3","title":"Residents","need_additional_field":true,"type":{"title":"House","code":"PROVIDER"}}}
            ],"_meta":{"pageCount":1,"totalCount":1,"currentPage":1}}}""")
        answer("GET /community/c3", fields)
        answer("GET /user/current", me)
        answer("POST /community/c3/join", """{"status":200}""")
        val activity = startMain()
        open(UserCommunitiesPage("2"))
        val list = activity.shown<ProfilePlacesFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.subscribe_list_btn).performClick()

        val form = activity.shown<JoinCommunityFragment>()
        waitFor { form.requireView().findViewWithTag<EditText>("flat") != null }
        waitFor { form.requireView().findViewById<TextView>(R.id.text_user_name).text.toString() == "Ann Lee" }
        // The community is fetched with expand=fields, which brings the form's field definitions.
        assertEquals("fields", requestsTo("GET /community/c3").single().requestUrl!!.queryParameter("expand"))
        form.send("12")
        waitFor { requestsTo("POST /community/c3/join").isNotEmpty() }
        // The body carries the answers keyed by field id under "fields". set_as_work is sent as 0
        // when the form is opened from the list.
        val sent = JsonParser.parseString(requestsTo("POST /community/c3/join").single().body.readUtf8()).asJsonObject
        assertEquals("12", sent["fields"].asJsonObject["flat"].asString)
        assertEquals(0, sent["set_as_work"].asInt)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.join_request_sent_success) }
    }

    @Test
    fun fieldErrorsFromTheServerAreShownOnTheirFields() {
        signIn("1")
        answer("GET /community/c3", fields)
        answer("GET /user/current", me)
        // The 422 result lists errors by field id; "flat" must map back to the input with that
        // tag.
        answer("POST /community/c3/join", """{"status":422,"message":"Data validation failed","result":[{"field":"flat","message":"No such flat"}]}""", 422)
        val activity = startMain()
        // Opening the form directly through this route with 55.75, 37.61 and true leads to a
        // request carrying latitude 55.75 and set_as_work 1, as the checks below show.
        open(JoiningRoute("c3", "Residents", 55.75, 37.61, true))
        val form = activity.shown<JoinCommunityFragment>()
        waitFor { form.requireView().findViewWithTag<EditText>("flat") != null }
        form.send("999")
        waitFor { form.requireView().findViewWithTag<EditText>("flat").error?.toString() == "No such flat" }
        val sent = JsonParser.parseString(requestsTo("POST /community/c3/join").single().body.readUtf8()).asJsonObject
        // A delta of 0.0 requires exactly the latitude given to the route.
        assertEquals(55.75, sent["latitude"].asDouble, 0.0)
        assertEquals(1, sent["set_as_work"].asInt)
        // the back arrow closes the form, back to the screen it was opened from
        form.requireView().findViewById<View>(R.id.back_button).performClick()
        // The form was opened straight over the start screen, so back lands on MainTabsFragment.
        activity.shown<app.drawer.MainTabsFragment>()
    }

    @Test
    fun aModeratedCommunityWithoutAnAreaOpensTheFormFromItsPage() {
        signIn("1")
        deviceAt(55.75, 37.61)
        answer("GET /community/c3", """{"status":200,"result":{"id":"c3","title":"Residents","membersCount":0,
            "need_additional_field":true,"type":{"title":"Club","code":"PROVIDER"}}}""")
        answer("GET /user/current", me)
        val activity = startMain()
        open(CommunityRoute("c3", title = "Residents"))
        val join = activity.shown<CommunityDetailFragment>().requireView().findViewById<View>(R.id.join_in_community_button)
        waitPassingTime { join.visibility == View.VISIBLE }
        join.performClick()
        activity.shown<JoinCommunityFragment>()
    }

    @Test
    fun anOpenCommunityIsJoinedAndLeftFromItsPage() {
        signIn("1")
        deviceAt(55.75, 37.61)
        // The stubs below run on the mock server's threads while the screen reads through GET, so
        // the flag is atomic and each reload sees the latest join or leave.
        val member = java.util.concurrent.atomic.AtomicBoolean(false)
        // memberStatus CONFIRMED is added only while the flag is set, so every reload of the page
        // reflects the last join or leave.
        answerBy("GET /community/c5") {
            """{"status":200,"result":{"id":"c5","title":"Book club","membersCount":0,"type":{"title":"Club","code":"PROVIDER"}${
                if (member.get()) ""","memberStatus":"CONFIRMED"""" else ""}}}"""
        }
        answerBy("POST /community/c5/join") { member.set(true); """{"status":200}""" }
        answerBy("POST /community/c5/leave") { member.set(false); """{"status":200}""" }
        val activity = startMain()
        open(CommunityRoute("c5", title = "Book club"))
        val detail = activity.shown<CommunityDetailFragment>()
        val join = detail.requireView().findViewById<View>(R.id.join_in_community_button)
        waitPassingTime { join.visibility == View.VISIBLE }
        join.performClick()
        val status = detail.requireView().findViewById<TextView>(R.id.status_in_community_label)
        // Success means both the subscribed status text and the hidden join button.
        waitPassingTime { status.text.toString() == detail.getString(R.string.you_are_subscribed) && join.visibility == View.GONE }
        val sent = JsonParser.parseString(requestsTo("POST /community/c5/join").single().body.readUtf8()).asJsonObject
        assertEquals(0, sent["set_as_work"].asInt)

        val options = detail.requireView().findViewById<com.dorsatix.android.layers.toolbar.ToolbarOptionsButton>(R.id.optionsButton)
        // Calls the fragment's menu handler with the leave item from the options popup, without
        // showing the popup.
        detail.onMenuItemClick(options.popupMenu.menu.findItem(R.id.leave_community))
        waitPassingTime { join.visibility == View.VISIBLE }
        // After leaving, the join button shows again and exactly one leave request was sent.
        assertEquals(1, requestsTo("POST /community/c5/leave").size)
    }
}
