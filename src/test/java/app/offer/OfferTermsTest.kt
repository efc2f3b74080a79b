/*
 * Follows a service provider's contract offer from the order form's offer link, and opens the
 * offer step directly for a provider with no offer or with a failing first load. The offer screen
 * is a ProviderFragment that loads GET /provider/<id>/ and puts the offer's content into a
 * WebView. That content is read back through the Robolectric WebView shadow's last loaded data.
 */
package app.offer

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import app.checkout.ServiceOrderFragment
import app.checkout.ServiceOrderTest
import app.navigation.screens.OrderFormStep
import app.navigation.screens.OrderOfferStep
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The offer link under an order form opens the provider's contract offer. */
class OfferTermsTest : AppTest() {

    @Test
    fun theOfferLinkOfTheFormShowsTheProvidersOffer() {
        signIn()
        // Service JSON shared with ServiceOrderTest, served so that the form for s1 can load.
        answer("GET /service/s1", ServiceOrderTest.SERVICE)
        answer("GET /provider/7/", """{"status":200,"result":{"id":"7","title":"City lab",
            "contractOffer":{"title":"Public offer","content":"<p>Terms of the lab</p>"}}}""")
        val activity = startMain()
        open(OrderFormStep("s1", "7"))
        val form = activity.shown<ServiceOrderFragment>().requireView()
        // Waiting for the service name makes sure the form has loaded before its offer link is
        // read; the link holds exactly one ClickableSpan, whose onClick is called as a tap would
        // call it.
        waitFor { form.findViewById<TextView>(R.id.serviceName).text.isNotEmpty() }
        val link = form.findViewById<TextView>(R.id.offerTerms)
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(link)

        val offer = activity.shown<ProviderFragment>().requireView()
        val web = offer.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadData != null }
        assertEquals("<p>Terms of the lab</p>", shadowOf(web).lastLoadData.data)
        assertEquals("Public offer", offer.findViewById<ThemeGoBackToolbar>(R.id.toolbar).title)
        // The offer content and the provider type are requested through expand.
        assertEquals("contractOffer.content,providerType", requestsTo("GET /provider/7/").single().requestUrl!!.queryParameter("expand"))
    }

    @Test
    fun aProviderWithoutAnOfferShowsTheNoAgreementText() {
        answer("GET /provider/8/", """{"status":200,"result":{"id":"8","title":"Home nurse"}}""")
        val activity = startMain()
        open(OrderOfferStep("8"))
        val offer = activity.shown<ProviderFragment>().requireView()
        val web = offer.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadData != null }
        // With no contractOffer, the WebView gets the no_agreement string and the toolbar gets the
        // generic contract_offer title.
        assertEquals(activity.getString(R.string.no_agreement), shadowOf(web).lastLoadData.data)
        assertEquals(activity.getString(R.string.contract_offer), offer.findViewById<ThemeGoBackToolbar>(R.id.toolbar).title)
    }

    @Test
    fun aFailedLoadOffersARetry() {
        answer("GET /provider/8/", """{"status":500,"message":"Server error"}""", 500)
        val activity = startMain()
        open(OrderOfferStep("8"))
        val offer = activity.shown<ProviderFragment>().requireView()
        val retry = offer.findViewById<TextView>(R.id.action_on_error_button)
        waitFor { retry.visibility == android.view.View.VISIBLE }
        assertEquals(activity.getString(R.string.try_again), retry.text.toString())
        // Registered again after the failure so that the retried request gets the successful body.
        answer("GET /provider/8/", """{"status":200,"result":{"id":"8","title":"Home nurse","contractOffer":{"title":"Offer","content":"Text"}}}""")
        retry.performClick()
        waitFor { shadowOf(offer.findViewById<WebView>(R.id.webView)).lastLoadData?.data == "Text" }
        // One failed request and one retry.
        assertEquals(2, requestsTo("GET /provider/8/").size)
    }
}
