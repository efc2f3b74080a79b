/*
 * Covers fields whose values come from a server-side tree, fetched level by level from GET
 * /field/{id}. The root is requested without parent_id, and each lower level with parent_id set to
 * the tapped group's id. Tapping a group opens its children; tapping a leaf closes the tree and
 * writes the joined titles into the form, while the submitted value is the leaf id. The last test
 * follows an address from geocoder suggestion to the place found at its coordinates, then to a
 * local place inside it. It reads the result through a recording callback.
 */
package app.places.tree

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.form.OrderActionFragment
import app.navigation.screens.SelectAddressScreen
import app.orderdetail.OrderDetailFragment
import app.orders.OrderJson
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import app.place.mvp.GeoJson
import app.place.mvp.PlaceSearchFragment
import app.place.mvp.SuggestAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.fragment
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.withText
import fields.presenter.FieldSelection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Tree fields (a place inside a building, a value from a list) and a local address inside a place. */
class PlaceTreeTest : AppTest() {

    /**
     * Wraps the given item objects in a one-page list reply whose totalCount is their number; for
     * example, two items give totalCount 2.
     */
    private fun levels(vararg items: String) =
        """{"status":200,"result":{"items":[${items.joinToString(",")}],"_meta":{"pageCount":1,"totalCount":${items.size},"currentPage":1}}}"""

    /** Opens the order's action form whose only field is [field]. */
    private fun openForm(field: String): MainActivity {
        signIn()
        // The action's field list holds only the given field, so tag lookups in the form find it
        // directly.
        val action = """[{"code":"fill","label":"Fill in","fields":[$field]}]"""
        answer("GET /order/7", OrderJson.detail(OrderJson.order("7", actions = action)))
        val activity = startMain()
        open(Payment3dsScreen(UserRoles.PayerType.CUSTOMER, "7"))
        waitFor { activity.fragment<OrderDetailFragment>()?.view?.withText("Fill in") != null }
        activity.fragment<OrderDetailFragment>()!!.requireView().withText("Fill in")!!.performClick()
        waitFor { activity.fragment<OrderActionFragment>() != null }
        return activity
    }

    /**
     * Waits until the row at the position is bound before tapping it, since holders exist only
     * after layout.
     */
    private fun RecyclerView.tap(position: Int) {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun placeFieldIsPickedLevelByLevel() {
        val activity = openForm("""{"id":"flat","type":"PLACE","title":"Flat","sort":1,"required":true}""")
        // One handler answers both levels: without parent_id it returns the root with group b1,
        // with any parent_id the leaf f5.
        answerBy("GET /field/flat") {
            if (it.requestUrl!!.queryParameter("parent_id") == null) levels("""{"id":"b1","title":"Building 1","is_group":true,"hasChildren":true}""")
            else levels("""{"id":"f5","title":"Flat 5","is_group":false,"hasChildren":false}""")
        }
        activity.fragment<OrderActionFragment>()!!.requireView().findViewWithTag<EditText>("flat").performClick()
        waitFor { activity.fragment<ParentPlaceTreeFragment>()?.view?.withText("Building 1") != null }
        activity.fragment<ParentPlaceTreeFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recycler).tap(0)
        waitFor { activity.fragment<ParentPlaceTreeFragment>()?.view?.withText("Flat 5") != null }
        activity.fragment<ParentPlaceTreeFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recycler).tap(0)

        waitFor { activity.fragment<OrderActionFragment>() != null }
        val form = activity.fragment<OrderActionFragment>()!!.requireView()
        // The field shows the titles along the picked path, joined by a comma.
        assertEquals("Building 1, Flat 5", form.findViewWithTag<EditText>("flat").text.toString())
        val urls = requestsTo("GET /field/flat").map { it.requestUrl!! }
        // Both level requests carry the same owner_id; only parent_id changes, null for the root
        // and b1 for the child level.
        assertEquals(listOf("s1", "s1"), urls.map { it.queryParameter("owner_id") })
        assertEquals(listOf(null, "b1"), urls.map { it.queryParameter("parent_id") })
        answer("POST /order/7/action/fill", """{"status":200}""")
        form.findViewById<android.view.View>(R.id.order_submit_button).performClick()
        waitFor { requestsTo("POST /order/7/action/fill").isNotEmpty() }
        // Only the leaf id is sent, not the path titles shown in the form.
        assertEquals("""{"flat":"f5"}""", requestsTo("POST /order/7/action/fill")[0].body.readUtf8())
    }

    @Test
    fun listFieldIsPickedFromItsTree() {
        // A LIST field uses PlaceTreeFragment rather than ParentPlaceTreeFragment, but walks its
        // levels the same way.
        val activity = openForm("""{"id":"kind","type":"LIST","title":"Kind","sort":1,"required":true}""")
        answerBy("GET /field/kind") {
            if (it.requestUrl!!.queryParameter("parent_id") == null) levels("""{"id":"g1","title":"Injections","is_group":true}""")
            else levels("""{"id":"i2","title":"Intramuscular","is_group":false}""")
        }
        activity.fragment<OrderActionFragment>()!!.requireView().findViewWithTag<EditText>("kind").performClick()
        waitFor { activity.fragment<PlaceTreeFragment>()?.view?.withText("Injections") != null }
        activity.fragment<PlaceTreeFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recycler).tap(0)
        waitFor { activity.fragment<PlaceTreeFragment>()?.view?.withText("Intramuscular") != null }
        activity.fragment<PlaceTreeFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recycler).tap(0)
        waitFor { activity.fragment<OrderActionFragment>() != null }
        assertEquals("Injections, Intramuscular",
            activity.fragment<OrderActionFragment>()!!.requireView().findViewWithTag<EditText>("kind").text.toString())
    }

    @Test
    fun localAddressIsNarrowedToAPlaceInside() {
        signIn()
        // Records each selection the screen reports, as the geo object and its meta type; meta
        // additions are ignored.
        val picked = mutableListOf<Pair<GeoCodeMock, String?>>()
        val form = object : FieldSelection.AddressSelectCallback {
            override fun onGeoSelected(fieldId: String, geo: GeoCodeMock, output: Boolean, metaType: String?) { picked += geo to metaType }
            override fun onGeoMetaAdded(fieldId: String, type: FieldSelection.GeoMeta.GeoMetaType, payload: String?) {}
        }
        answer("GET /geocode/", GeoJson.found(Triple("Lenina street, 1", "Moscow", "1")))
        answer("GET /place/get", levels("""{"id":"p9","title":"Lenina 1 residential complex","community":{"id":"c9","title":"Complex"}}"""))
        answer("GET /place/p9/local", levels("""{"id":"e3","title":"Entrance 3","is_group":false,"hasChildren":false}"""))
        val activity = startMain()
        // Opens the address search directly for field addr with the recording callback, instead of
        // going through a form.
        open(SelectAddressScreen("addr", form, true, false))
        waitFor { activity.fragment<PlaceSearchFragment>() != null }
        val search = activity.fragment<PlaceSearchFragment>()!!.requireView()
        search.findViewById<EditText>(R.id.searchPlaceEditText).setText("Lenina 1")
        val suggestions = search.findViewById<RecyclerView>(R.id.recyclerView)
        waitPassingTime { (suggestions.adapter as SuggestAdapter).data.size == 1 }
        suggestions.tap(0)
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        // After the suggestion is picked, its coordinates (item 0: 55.7, 37.6) are used to look up
        // the place, and the places found are shown in a dialog.
        val url = requestsTo("GET /place/get").single().requestUrl!!
        assertEquals("55.7", url.queryParameter("latitude"))
        assertEquals("37.6", url.queryParameter("longitude"))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().tap(0)

        // Choosing the place loads its local places from GET /place/p9/local.
        waitFor { activity.fragment<PlaceSelectFragment>()?.view?.withText("Entrance 3") != null }
        activity.fragment<PlaceSelectFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recycler).tap(0)
        waitFor { picked.isNotEmpty() }
        // The reported geo keeps the street text and gains the local place id, and the local
        // place's title comes back as the meta type.
        assertEquals("e3", picked[0].first.localPlaceId)
        assertEquals("Lenina street, 1", picked[0].first.text)
        assertEquals("Entrance 3", picked[0].second)
    }
}
