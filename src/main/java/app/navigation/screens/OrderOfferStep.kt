/*
 * Builds the order-offer route, whose createFragment returns a new ProviderFragment each call with
 * the provider id as its only argument.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.router.AnalyticsRouter
import app.navigation.BaseRoute
import app.offer.ProviderFragment
import app.util2.withArguments
import com.dorsatix.android.App
import org.kodein.di.generic.instance

class OrderOfferStep(
    private val providerId: String
) : BaseRoute() {

    override val screenName: String
        get() = "order_offer"

    override fun createFragment() : Fragment {
        val bundle = Bundle()
        // Same key OrderFormStep uses for its provider id.
        bundle.putString("PROVIDER_ID_EXTRA", providerId)
        return ProviderFragment().withArguments(bundle)
    }

    private val mRouter by App.kodein.instance<AnalyticsRouter>()
}
