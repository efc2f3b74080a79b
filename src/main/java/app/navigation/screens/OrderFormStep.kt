/*
 * Builds the order-form route: createFragment packs the service and provider ids into arguments,
 * marks this route as the fields-page anchor in AnalyticsRouter, then returns a
 * ServiceOrderFragment.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.router.AnalyticsRouter
import app.checkout.ServiceOrderFragment
import app.navigation.BaseRoute
import app.util2.withArguments
import com.dorsatix.android.App
import org.kodein.di.generic.instance

class OrderFormStep(
        private val serviceId: String,
        private val providerId: String?
) : BaseRoute() {

    override val screenName: String
        get() = "order_form"

    override fun createFragment(): Fragment {
        val bundle = Bundle()
        bundle.putString("SERVICE_ID_EXTRA", serviceId)
        bundle.putString("PROVIDER_ID_EXTRA", providerId)
        // Runs on each createFragment call, so the anchor is set again every time the fragment is
        // rebuilt.
        mRouter.setAnchorScreen(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR, this)
        return ServiceOrderFragment().withArguments(bundle)
    }

    private val mRouter by App.kodein.instance<AnalyticsRouter>()
}
