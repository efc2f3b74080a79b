/*
 * Robolectric tests of ServicesFragment showing a provider's service tree. level and page build
 * JSON for one service and for a single-page listing. Each test stubs GET /provider/7/services,
 * opens ServiceLevelStep for provider 7 and reads rows through rowTexts. The tests cover opening a
 * group (a second request with category_id), opening a leaf (the order form receives the service
 * and provider ids), loading three pages one after another, a 401 turning into a sign-in frame,
 * and how prices are labelled.
 */
package app.servicetree

import androidx.recyclerview.widget.RecyclerView
import app.checkout.ServiceOrderFragment
import app.navigation.screens.ServiceLevelStep
import com.dorsatix.android.AppTest
import com.dorsatix.android.layOut
import com.dorsatix.android.rowTexts
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A provider's service tree: levels load from the provider, groups open deeper levels, leaves the order form. */
class ServiceTreeTest : AppTest() {

    /**
     * The price fields are added only when a price is given. For example, level("s1","Blood
     * test",false,500) gives
     * …"is_group":false,"price":500,"currency_short":"rub","price_fixed":true}.
     */
    private fun level(id: String, title: String, group: Boolean, price: Int? = null) =
        """{"id":"$id","title":"$title","is_group":$group${if (price != null) ",\"price\":$price,\"currency_short\":\"rub\",\"price_fixed\":true" else ""}}"""

    /**
     * With pageCount 1 and totalCount equal to the number of items, the fragment has no further
     * page to ask for.
     */
    private fun page(vararg items: String) =
        """{"status":200,"result":{"items":[${items.joinToString(",")}],"_meta":{"pageCount":1,"totalCount":${items.size},"currentPage":1}}}"""

    @Test
    fun levelsOfTheProviderOpenDeeperLevelsAndTheOrderForm() {
        answer("GET /provider/7/services", page(level("g1", "Analyses", true), level("s1", "Blood test", false, 500)))
        val activity = startMain()
        // Set after startMain but before the screen opens, so the services screen is built with
        // this value.
        prefs.SERVICE_CARD_VIEW = false
        open(ServiceLevelStep("7", null, "Clinic services", false))
        val fragment = activity.shown<ServicesFragment>()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.services_recycler_view)
        waitFor { (list.adapter as ServiceTreeBaseAdapter).data.size == 2 }
        assertEquals(listOf("Analyses", "Blood test"), list.rowTexts(R.id.service_name))
        // The root level is asked for as page 1 and without category_id, matching the null passed
        // to ServiceLevelStep.
        val first = requestsTo("GET /provider/7/services").first().requestUrl!!
        assertEquals("1", first.queryParameter("page"))
        assertEquals(null, first.queryParameter("category_id"))

        // Position 0 is the group "g1", so a click loads its level: a second request with
        // category_id g1, still shown in a ServicesFragment.
        fragment.onItemClick(list.adapter as ServiceTreeBaseAdapter, list, 0)
        waitFor { requestsTo("GET /provider/7/services").size == 2 }
        assertEquals("g1", requestsTo("GET /provider/7/services")[1].requestUrl!!.queryParameter("category_id"))
        activity.shown<ServicesFragment>()

        // router.exit returns to the root level. The click uses the adapter of the first list,
        // where position 1 is the leaf "s1", and this opens the order form.
        router.exit(); idle()
        val back = activity.shown<ServicesFragment>()
        back.onItemClick(list.adapter as ServiceTreeBaseAdapter, list, 1)
        val form = activity.shown<ServiceOrderFragment>()
        assertEquals("s1", form.requireArguments().getString("SERVICE_ID_EXTRA"))
        assertEquals("7", form.requireArguments().getString("PROVIDER_ID_EXTRA"))
    }

    @Test
    fun furtherPagesOfALevelAreAppended() {
        // Computes each answer from the requested page: page n returns one service "sn" priced
        // 100·n. pageCount 3 makes the fragment go on until page 3.
        answerBy("GET /provider/7/services") {
            val page = it.requestUrl!!.queryParameter("page")!!.toInt()
            """{"status":200,"result":{"items":[${level("s$page", "Service $page", false, 100 * page)}],
                "_meta":{"pageCount":3,"totalCount":3,"currentPage":$page}}}"""
        }
        val activity = startMain()
        prefs.SERVICE_CARD_VIEW = false
        open(ServiceLevelStep("7", null, "Clinic services", false))
        val list = activity.shown<ServicesFragment>().requireView().findViewById<RecyclerView>(R.id.services_recycler_view)
        waitFor { list.rowTexts(R.id.service_name) == listOf("Service 1", "Service 2", "Service 3") }
        // Pages are asked for strictly in order, each once.
        assertEquals(listOf("1", "2", "3"), requestsTo("GET /provider/7/services").map { it.requestUrl!!.queryParameter("page") })
        assertEquals(listOf("100 rub", "200 rub", "300 rub"), list.rowTexts(R.id.price_label))
    }

    @Test
    fun aSignedOutUserGetsTheSignInFrame() {
        // A 401 both in the JSON status and as the HTTP code.
        answer("GET /provider/7/services", """{"status":401,"message":"Unauthorized"}""", 401)
        val activity = startMain()
        open(ServiceLevelStep("7", null, "Clinic services", false))
        val root = activity.shown<ServicesFragment>().requireView()
        // The error frame counts only when it is visible and its action button reads "Sign in".
        waitFor { root.findViewById<android.view.View>(R.id.loading_container).visibility == android.view.View.VISIBLE &&
            root.findViewById<android.widget.TextView>(R.id.action_on_error_button).text.toString() == "Sign in" }
    }

    @Test
    fun pricesShowPromoFromAndNone() {
        answer("GET /provider/7/services", page(
            """{"id":"a","title":"Promo","is_group":false,"price":500,"price_promo":400,"currency_short":"rub"}""",
            """{"id":"b","title":"From","is_group":false,"price":300,"price_fixed":false,"currency_short":"rub"}""",
            """{"id":"c","title":"Fixed","is_group":false,"price":250.9,"currency_short":"rub"}""",
            """{"id":"d","title":"Free","is_group":false,"price":0,"currency_short":"rub"}"""))
        val activity = startMain()
        prefs.SERVICE_CARD_VIEW = false
        open(ServiceLevelStep("7", null, "Clinic services", false))
        val list = activity.shown<ServicesFragment>().requireView().findViewById<RecyclerView>(R.id.services_recycler_view)
        waitFor { (list.adapter as ServiceTreeBaseAdapter).data.size == 4 }
        // A promo shows the old and the promo price separated by two spaces. price_fixed false
        // adds "from". 250.9 shows as "250 rub". A price of 0 leaves the label empty.
        assertEquals(listOf("500 rub  400 rub", "from 300 rub", "250 rub", ""), list.rowTexts(R.id.price_label))
        // layOut creates the child views, because the spans can only be read from the bound
        // TextView of the promo row.
        list.layOut()
        val promo = list.getChildAt(1).findViewById<android.widget.TextView>(R.id.price_label).text as android.text.Spanned
        // Only the first "500 rub" is struck through; the last three characters, the promo's
        // "rub", carry no strikethrough.
        assertEquals(1, promo.getSpans(0, "500 rub".length, android.text.style.StrikethroughSpan::class.java).size)
        assertEquals(0, promo.getSpans(promo.length - 3, promo.length, android.text.style.StrikethroughSpan::class.java).size)
    }
}
