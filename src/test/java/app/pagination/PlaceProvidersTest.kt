/*
 * Tests the screen that lists the providers at a place. The screen loads providers page by page
 * from GET /place/{id}/providers, shows each title and, where one is given, its type, and opens a
 * provider's services when its row is tapped. Each test registers its canned JSON replies first,
 * then starts the main activity, opens a route and waits on the adapter's data before asserting,
 * because loading runs asynchronously. Both place routes are expected to show
 * PlaceProvidersFragment.
 */
package app.pagination

import androidx.recyclerview.widget.RecyclerView
import app.community.navigation.PlaceProvidersRoute
import app.community.navigation.PlaceServiceProvidersRoute
import app.servicetree.ServicesFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.layOut
import com.dorsatix.android.rowTexts
import org.junit.Assert.assertEquals
import org.junit.Test

/** Providers operating at a place; a tap opens the provider's service catalogue. */
class PlaceProvidersTest : AppTest() {

    /**
     * The providerType object is written only when type is non-null. So provider("12", "Home
     * nurse") carries no category, and its row adds nothing to the category texts.
     */
    private fun provider(id: String, title: String, type: String? = null) =
        """{"id":"$id","title":"$title"${if (type != null) ",\"providerType\":{\"title\":\"$type\"}" else ""}}"""

    /**
     * pageCount decides whether a later page exists: page(1, 2, ...) leaves page 2 to be asked
     * for, while page(1, 1, ...) ends the list. totalCount is always 9 and is not checked.
     */
    private fun page(current: Int, count: Int, vararg items: String) =
        """{"status":200,"result":{"items":[${items.joinToString(",")}],"_meta":{"pageCount":$count,"totalCount":9,"currentPage":$current}}}"""

    @Test
    fun providersOfThePlaceOpenTheirServiceCatalogue() {
        answer("GET /place/p5/providers", page(1, 1, provider("11", "City lab", "Laboratory"), provider("12", "Home nurse")))
        val activity = startMain()
        open(PlaceServiceProvidersRoute("p5"))
        val fragment = activity.shown<PlaceProvidersFragment>()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (list.adapter as ProvidersAdapter).data.size == 2 }
        assertEquals(listOf("City lab", "Home nurse"), list.rowTexts(R.id.provider_title))
        // Only "City lab" has a type, so the category column yields one text while the title
        // column yields two.
        assertEquals(listOf("Laboratory"), list.rowTexts(R.id.provider_category))
        assertEquals("1", requestsTo("GET /place/p5/providers").single().requestUrl!!.queryParameter("page"))

        // Position 1 is the second row, so the service screen must receive "12" as its provider id
        // and "Home nurse" as its name.
        fragment.onItemClick(list.adapter as ProvidersAdapter, list, 1)
        val services = activity.shown<ServicesFragment>()
        assertEquals("12", services.requireArguments().getString("PROVIDER_ID_EXTRA"))
        assertEquals("Home nurse", services.requireArguments().getString("SERVICE_LEVEL_NAME"))
    }

    @Test
    fun theProvidersFooterRouteShowsTheSameList() {
        answer("GET /place/p6/providers", page(1, 1, provider("13", "Pharmacy")))
        val activity = startMain()
        open(PlaceProvidersRoute("p6"))
        val list = activity.shown<PlaceProvidersFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (list.adapter as ProvidersAdapter).data.size == 1 }
        assertEquals(listOf("Pharmacy"), list.rowTexts(R.id.provider_title))
    }

    @Test
    fun theNextPageIsAskedByItsNumberAndAppended() {
        // The reply depends on the page query: "1" reports two pages, and any other number answers
        // the last page with one more provider.
        answerBy("GET /place/p5/providers") {
            when (it.requestUrl!!.queryParameter("page")) {
                "1" -> page(1, 2, provider("11", "City lab"), provider("12", "Home nurse"))
                else -> page(2, 2, provider("13", "Pharmacy"))
            }
        }
        val activity = startMain()
        open(PlaceServiceProvidersRoute("p5"))
        val list = activity.shown<PlaceProvidersFragment>().requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (list.adapter as ProvidersAdapter).data.size == 2 }
        // Laying the list out at full size brings its last row into view, which is what asks for
        // page 2; without it the second request would never be sent.
        list.layOut()
        waitFor { requestsTo("GET /place/p5/providers").size == 2 }
        assertEquals("2", requestsTo("GET /place/p5/providers")[1].requestUrl!!.queryParameter("page"))
        waitFor { list.rowTexts(R.id.provider_title) == listOf("City lab", "Home nurse", "Pharmacy") }
    }
}
