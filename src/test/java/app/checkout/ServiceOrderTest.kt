/*
 * Robolectric test of the service order form's normal path. The form's details and fields come
 * from the server, the user fills them in, and the values are sent as the order. SERVICE and order
 * are shared with ServiceOrderRulesTest. The test waits for the success dialog, then reads the
 * single recorded POST body.
 */
package app.checkout

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import app.navigation.screens.OrderFormStep
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The service order form: details and fields from the server, the filled values sent as the order. */
class ServiceOrderTest : AppTest() {

    companion object {
        /**
         * Answer for service s1: price 500 with currency_short rub gives the 500 rub label, and
         * each field becomes a view tagged with its id (f1 STRING required, f2 BOOLEAN).
         */
        const val SERVICE = """{"status":200,"result":{"id":"s1","title":"Blood test","description":"Fasting","price":500,
            "currency_short":"rub","price_fixed":true,"is_group":false,
            "organization":{"id":"7","title":"City lab","providerType":{"title":"Laboratory"}},
            "fields":[{"id":"f1","type":"STRING","title":"Comment","sort":1,"required":true},
                      {"id":"f2","type":"BOOLEAN","title":"Urgent","sort":2,"required":false}]}}"""
        /**
         * Answer for created order o9; actions is spliced into state.actions, empty by default,
         * and a pay action leads on to payment.
         */
        fun order(actions: String = "") = """{"status":200,"result":{"id":"o9","title":"Blood test","code":"A-9",
            "created_at":0,"service":{"id":"s1","title":"Blood test","is_group":false,
            "organization":{"id":"7","title":"City lab","currency":{"short_title":"rub","code":"RUB"}}},"fieldsData":[],"status":{"code":"NEW","title":"New"},"sum_total":500,"sum":500,"payed":false,"test":false,"delivery":false,"sum_payed":0,
            "state":{"actions":[$actions]}}}"""
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun filledFormIsSentAsTheOrder() {
        signIn()
        answer("GET /service/s1", SERVICE)
        answer("POST /service/s1/order", order())
        val activity = startMain()
        open(OrderFormStep("s1", "7"))
        val form = activity.shown<ServiceOrderFragment>()
        val root = form.requireView()
        waitFor { root.text(R.id.serviceName) == "Blood test" }
        assertEquals("500 rub", root.text(R.id.priceTitle))
        assertEquals("City lab", root.text(R.id.providerName))
        assertEquals("Laboratory", root.text(R.id.shopType))
        // The service is fetched once, expanding exactly these relations in this order.
        assertEquals("fields,organization,organization.currency,organization.providerType",
            requestsTo("GET /service/s1").single().requestUrl!!.queryParameter("expand"))

        root.findViewWithTag<AppCompatEditText>("f1").setText("after 9 am")
        // Switches are found by their field tag just like text fields.
        root.findViewWithTag<AppCompatCheckBox>("f2").isChecked = true
        root.findViewById<View>(R.id.send_order_btn).performClick()
        // Success shows as a material dialog whose title is the order_created text.
        waitFor {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title)
                ?.text?.toString() == activity.getString(R.string.order_created)
        }
        // Each field is sent as a key named by its id.
        val body = JsonParser.parseString(requestsTo("POST /service/s1/order").single().body.readUtf8()).asJsonObject
        assertEquals("after 9 am", body["f1"].asString)
        // A checked switch is sent as the string 1.
        assertEquals("1", body["f2"].asString)
    }
}
