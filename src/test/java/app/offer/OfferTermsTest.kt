package app.offer

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import app.checkout.ServiceOrderFragment
import app.checkout.ServiceOrderTest
import app.navigation.screens.OrderFormStep
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J28: the offer link under an order form opens the provider's contract offer. */
class OfferTermsTest : AppTest() {

    @Test
    fun theOfferLinkOfTheFormShowsTheProvidersOffer() {
        signIn()
        answer("GET /service/s1", ServiceOrderTest.SERVICE)
        answer("GET /provider/7/", """{"status":200,"result":{"id":"7","title":"City lab",
            "contractOffer":{"title":"Public offer","content":"<p>Terms of the lab</p>"}}}""")
        val activity = startMain()
        open(OrderFormStep("s1", "7"))
        val form = activity.shown<ServiceOrderFragment>().requireView()
        waitFor { form.findViewById<TextView>(R.id.serviceName).text.isNotEmpty() }
        val link = form.findViewById<TextView>(R.id.offerTerms)
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(link)

        val offer = activity.shown<ProviderFragment>().requireView()
        val web = offer.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadData != null }
        assertEquals("<p>Terms of the lab</p>", shadowOf(web).lastLoadData.data)
        assertEquals("Public offer", offer.findViewById<ThemeGoBackToolbar>(R.id.toolbar).title)
        assertEquals("contractOffer.content,providerType", requestsTo("GET /provider/7/").single().requestUrl!!.queryParameter("expand"))
    }
}
