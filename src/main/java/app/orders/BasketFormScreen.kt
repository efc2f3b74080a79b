/*
 * Route to the order-details form for one basket, identified only by its key string; creating the
 * fragment also records this route as the fields anchor in the analytics router, the same anchor
 * page the additional-fields route sets.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.basket.orderdetails.OrderDetailsFragment
import app.util2.withArguments
import com.dorsatix.android.App
import app.navigation.BaseRoute
import org.kodein.di.generic.instance
import app.router.AnalyticsRouter

class BasketFormScreen(private val basketKey: String) : BaseRoute() {

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        mRouter.setAnchorScreen(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR, this)
        return OrderDetailsFragment().withArguments(
            Bundle().apply {
                putString("BASKET_KEY_EXTRA", basketKey)
            }
        )
    }

    companion object {
        private const val screenTag = "basket_order_form"
    }
}
