/*
 * Checks the rules of the category providers screen against a served backend. The screen first
 * loads the current category, then queries providers with the position, the chosen filters and a
 * page number. The category's first provider decides which service button and merchant button
 * appear. Helpers reach the paging list, its adapter and the tags header built from the category.
 */
package app.events.providers

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.checkout.ServiceOrderFragment
import app.communitydetail.CommunityDetailFragment
import app.communitydetail.CommunityDetailTest
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.providers.CategoryProvidersTest.Companion.category
import app.events.providers.CategoryProvidersTest.Companion.providers
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.rowTexts
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules: where the position comes from, the filters sent, the basket button and paging. */
class CategoryProvidersRulesTest : AppTest() {

    /**
     * The device position and a current place are set before the activity starts, so the screen
     * has a place at once and goes straight to the provider query.
     */
    private fun openWithPlace(): CategoryProvidersFragment {
        deviceAt(55.75, 37.61)
        prefs.CURRENT_PLACE = GeoCodeMock("Lenina 1", 55.7, 37.6, false, null, "1")
        return startMain().shownInside()
    }

    private fun CategoryProvidersFragment.list() = requireView().findViewById<RecyclerView>(R.id.paging_recycler_view)

    /**
     * Returns null until the adapter has a header, so waitFor can poll it before the category has
     * loaded without failing.
     */
    private fun CategoryProvidersFragment.headerOrNull() =
        (list().adapter as ProvidersAdapter).let { if (it.headerLayoutCount > 0) it.getTagsHeaderView() else null }

    /**
     * Use only after the list has loaded: the !! fails while no header is attached.
     */
    private fun CategoryProvidersFragment.header() = (list().adapter as ProvidersAdapter).getTagsHeaderView()!!

    @Test
    fun withoutPermissionOrPlaceTheScreenAsksToTurnOnLocation() {
        // With neither a device position nor a current place, the screen asks for location, keeps
        // its loading frame up and never queries providers.
        answer("GET /provider-category/current", category())
        val fragment = startMain().shownInside<CategoryProvidersFragment>()
        val message = fragment.requireView().findViewById<TextView>(R.id.message)
        assertEquals(app.getString(R.string.turn_on_geo_setting), message.text.toString())
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.loading_container).visibility)
        assertTrue(requestsTo("GET /provider").isEmpty())
    }

    @Test
    fun theDevicePositionIsGeocodedForTheHeader() {
        // Only the device position is set, with no current place, so the header text has to come
        // from reverse geocoding.
        deviceAt(55.75, 37.61)
        answer("GET /geocode/", """{"response":{"GeoObjectCollection":{"featureMember":[{"GeoObject":{
            "name":"Tverskaya 7","description":"Moscow","Point":{"pos":"37.61 55.75"}}}]}}}""")
        answer("GET /provider-category/current", category())
        answer("GET /provider", providers("Apteka One"))
        val fragment = startMain().shownInside<CategoryProvidersFragment>()
        val header = fragment.requireView().findViewById<TextView>(R.id.geo_status_text_view)
        waitFor(15_000) { header.text.toString() == "Tverskaya 7" }
        // The geocode query puts longitude first: device 55.75, 37.61 becomes 37.61,55.75,
        // matching the pos field of the answer.
        assertEquals("37.61,55.75", requestsTo("GET /geocode/").first().requestUrl!!.queryParameter("geocode"))
        waitFor { (fragment.list().adapter as ProvidersAdapter).data.size == 1 }
    }

    @Test
    fun tagAndPreOrderChipsFilterTheList() {
        answer("GET /provider-category/current", category())
        answer("GET /provider", providers("Apteka One"))
        val fragment = openWithPlace()
        waitFor { (fragment.list().adapter as ProvidersAdapter).data.size == 1 }
        val tags = fragment.header().findViewById<ChipGroup>(R.id.chip_group)
        val night = (0 until tags.childCount).map { tags.getChildAt(it) as Chip }.first { it.text.toString() == "Night" }
        // Clearing the recorded requests makes last() belong to the tap, not to the first load.
        requests.clear()
        night.performClick()
        waitFor { requestsTo("GET /provider").isNotEmpty() }
        assertEquals("t1", requestsTo("GET /provider").last().requestUrl!!.queryParameter("tag_id"))
        requests.clear()
        // The pre-order chip turns with_preorder on and drops with_delivery, while the tag filter
        // chosen above stays in the query.
        fragment.requireView().findViewById<Chip>(R.id.preorder_chip).performClick()
        waitFor { requestsTo("GET /provider").isNotEmpty() }
        val url = requestsTo("GET /provider").last().requestUrl!!
        assertEquals("true", url.queryParameter("with_preorder"))
        assertEquals(null, url.queryParameter("with_delivery"))
        assertEquals("t1", url.queryParameter("tag_id"))
    }

    @Test
    fun withoutPodborServiceTheBasketOpensTheProductsOfTheFirstProvider() {
        answer("GET /provider-category/current", category())
        answer("GET /provider", providers("Apteka One"))
        // With no podbor service on the first provider, the basket service is asked for that
        // provider, p0 in the providers helper, and its title labels the header button.
        answer("GET /service/BASKET", """{"result":{"id":"b1","title":"Order goods"}}""")
        val fragment = openWithPlace()
        waitFor { fragment.headerOrNull()?.findViewById<MaterialButton>(R.id.service_button)?.let { it.isVisible && it.text.toString() == "Order goods" } == true }
        assertEquals("p0", requestsTo("GET /service/BASKET").first().requestUrl!!.queryParameter("provider_id"))
    }

    @Test
    fun aPodborServiceOfTheFirstProviderIsOfferedInsteadOfTheBasket() {
        answer("GET /provider-category/current", category())
        // A service with code podbor on the first provider takes over the header button, so the
        // basket service is never requested.
        answer("GET /provider", providers("Apteka One", services = """[{"id":"s9","title":"Pick for me","code":"podbor"}]"""))
        val fragment = openWithPlace()
        waitFor { fragment.headerOrNull()?.findViewById<MaterialButton>(R.id.service_button)?.let { it.isVisible && it.text.toString() == "Pick for me" } == true }
        assertTrue(requestsTo("GET /service/BASKET").isEmpty())
    }

    @Test
    fun aProviderWithoutATypeShowsNoTypeOfAnEarlierRow() {
        val activity = startMain()
        val adapter = ProvidersAdapter(activity)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        fun provider(json: String) = Gson().fromJson(json, Provider::class.java)
        // The adapter shows the type after the title in lower case, as in Apteka One, pharmacy.
        adapter.setNewData(listOf(provider("""{"id":"p0","title":"Apteka One","providerType":{"title":"Pharmacy"},"community":{"id":"c0","title":"Apteka One"}}""")))
        assertEquals(listOf("Apteka One, pharmacy"), list.rowTexts(R.id.providerType))
        // Rebinding with a provider that has no type must clear the text rather than keep the
        // earlier row's.
        adapter.setNewData(listOf(provider("""{"id":"p1","title":"Apteka Two","community":{"id":"c1","title":"Apteka Two"}}""")))
        assertEquals(listOf(""), list.rowTexts(R.id.providerType))
    }

    @Test
    fun theNextPageIsAskedWhileTheServerHasMore() {
        answer("GET /provider-category/current", category())
        // Eight items with pageCount 2 fill the first page; the second page's answer is set before
        // the scroll, which reaches past the last item and asks for page 2, bringing the count to
        // 9.
        answer("GET /provider", providers("A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", pageCount = 2))
        val fragment = openWithPlace()
        waitFor { (fragment.list().adapter as ProvidersAdapter).data.size == 8 }
        answer("GET /provider", providers("B1", pageCount = 2, page = 2))
        fragment.list().scrollToPosition(9)
        waitPassingTime { requestsTo("GET /provider").any { it.requestUrl!!.queryParameter("page") == "2" } }
        waitFor { (fragment.list().adapter as ProvidersAdapter).data.size == 9 }
    }

    @Test
    fun aFailedCategoryLoadShowsNoList() {
        // A failed category load stops the chain: no provider query is sent and the list stays
        // empty; idle lets pending work finish first so the check is not made too early.
        answer("GET /provider-category/current", """{"status":500,"message":"Oops"}""", 500)
        val fragment = openWithPlace()
        waitFor { requestsTo("GET /provider-category/current").isNotEmpty() }
        idle()
        assertTrue(requestsTo("GET /provider").isEmpty())
        assertEquals(0, (fragment.list().adapter as ProvidersAdapter).data.size)
    }

    @Test
    fun aNewCurrentPlaceReloadsTheList() {
        answer("GET /provider-category/current", category())
        answer("GET /provider", providers("Apteka One"))
        val fragment = openWithPlace()
        waitFor { (fragment.list().adapter as ProvidersAdapter).data.size == 1 }
        answer("GET /provider", providers("Apteka One", "Apteka Two"))
        requests.clear()
        // Setting a new current place is enough to reload: the header takes the new name and the
        // list takes the second answer.
        prefs.CURRENT_PLACE = GeoCodeMock("Tverskaya 7", 55.76, 37.6, false, null, "7")
        val header = fragment.requireView().findViewById<TextView>(R.id.geo_status_text_view)
        waitFor { header.text.toString() == "Tverskaya 7" && (fragment.list().adapter as ProvidersAdapter).data.size == 2 }
        // the category already loaded is kept, its header bound again in place of the old one
        assertTrue(requestsTo("GET /provider-category/current").isEmpty())
        assertEquals(1, (fragment.list().adapter as ProvidersAdapter).headerLayout.childCount)
    }

    @Test
    fun aRegisterServiceOfTheFirstProviderGetsTheMerchantButton() {
        answer("GET /provider-category/current", category())
        answer("GET /provider", providers("Apteka One", services = """[{"id":"s5","title":"Become a merchant","code":"register"}]"""))
        val fragment = openWithPlace()
        // A service with code register on the first provider shows the merchant button with its
        // title; tapping it opens the order screen, which loads service s5.
        val fab = fragment.requireView().findViewById<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>(R.id.add_merchant_fab)
        waitFor { fab.isVisible && fab.text.toString() == "Become a merchant" }
        fab.performClick()
        fragment.requireActivity().shownInside<ServiceOrderFragment>()
        waitFor { requestsTo("GET /service/s5").isNotEmpty() }
    }

    @Test
    fun aProviderCardOpensItsCommunity() {
        answer("GET /provider-category/current", category())
        answer("GET /provider", providers("Apteka One", "Apteka Two"))
        // c0 is the community of the first provider in the providers helper, the one the card at
        // position 1 stands for.
        answer("GET /community/c0", CommunityDetailTest.community(type = "PROVIDER"))
        val fragment = openWithPlace()
        val list = fragment.list()
        waitFor { (list.adapter as ProvidersAdapter).data.size == 2 }
        // row 0 is the category header
        waitPassingTime { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        fragment.requireActivity().shownInside<CommunityDetailFragment>()
        waitFor { requestsTo("GET /community/c0").isNotEmpty() }
    }
}
