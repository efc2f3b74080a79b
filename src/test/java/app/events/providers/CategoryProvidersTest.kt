/*
 * Checks the SERVICES tab on one full load: with a device position and a current place, the screen
 * loads the current category, queries its providers and shows the place's name. The companion
 * builds the JSON answers that the rules tests reuse.
 */
package app.events.providers

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The SERVICES tab lists the providers of the current category around the current place. */
class CategoryProvidersTest : AppTest() {

    @Test
    fun servicesTabListsProvidersOfTheCurrentCategory() {
        deviceAt(55.75, 37.61)
        prefs.CURRENT_PLACE = GeoCodeMock("Lenina 1", 55.7, 37.6, false, null, "1")
        answer("GET /provider-category/current", category())
        answer("GET /provider", providers("Apteka One", "Apteka Two"))
        val fragment = startMain().shownInside<CategoryProvidersFragment>()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.paging_recycler_view)
        waitFor { (list.adapter as ProvidersAdapter).data.size == 2 }
        assertEquals(listOf("Apteka One", "Apteka Two"), (list.adapter as ProvidersAdapter).data.map { (it as com.dorsatix.android.data.model.place.Provider).title })
        // The header shows the current place's own name, so no geocoding answer is needed.
        assertEquals("Lenina 1", fragment.requireView().findViewById<TextView>(R.id.geo_status_text_view).text.toString())
        assertEquals("Bring it", fragment.requireView().findViewById<TextView>(R.id.delivery_chip).text.toString())
        val query = requestsTo("GET /provider").last().requestUrl!!
        // The first query carries category id 7 from the category answer, the delivery filter
        // whose chip is titled by title_for_delivery, no pre-order filter, and page 1 of 20.
        assertEquals("7", query.queryParameter("category_id"))
        assertEquals("true", query.queryParameter("with_delivery"))
        assertEquals(null, query.queryParameter("with_preorder"))
        assertEquals("1", query.queryParameter("page"))
        assertEquals("20", query.queryParameter("limit"))
    }

    companion object {
        fun category(delivery: Boolean = true) = """{"result":{"id":"7","title":"Pharmacy","with_delivery":$delivery,"with_preorder":true,
            "title_for_delivery":"Bring it","title_for_preorder":"Pick up","tags":[{"id":"t1","title":"Night"}]}}"""

        /**
         * Each title becomes a provider with id p plus its index in community c plus its index, so
         * the first is p0 in c0; totalCount is the number of titles and every community gets the
         * same services.
         */
        fun providers(vararg titles: String, pageCount: Int = 1, page: Int = 1, services: String = "[]") =
            """{"result":{"_meta":{"pageCount":$pageCount,"totalCount":${titles.size},"currentPage":$page},
            "items":[${titles.mapIndexed { i, t -> """{"id":"p$i","title":"$t","community":{"id":"c$i","title":"$t community","services":$services}}""" }.joinToString(",")}]}}"""
    }
}
