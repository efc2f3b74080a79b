/*
 * Builds the route to the order-action form: the order is serialized to JSON with Gson for the
 * fragment's arguments, and the screen registers itself as the fields anchor with the analytics
 * router each time its fragment is created.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.form.OrderActionFragment
import app.util2.withArguments
import com.dorsatix.android.App
import com.dorsatix.android.data.model.order.Order
import com.google.gson.Gson
import app.navigation.BaseRoute
import org.kodein.di.generic.instance
import app.router.AnalyticsRouter

class AdditionalFieldsScreen(private val order: Order) : BaseRoute() {

    /**
     * Resolved from App.kodein on first access.
     */
    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        val bundle = Bundle().apply {
            putString("JSON_MODEL_EXTRA", Gson().toJson(order))
        }
        mRouter.setAnchorScreen(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR, this)
        return OrderActionFragment().withArguments(bundle)
    }

    companion object {
        private const val screenTag = "action_additional_fields"
    }
}
