package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.additionalfields.AdditionalFieldsFragment
import app.util2.launch
import com.dorsatix.android.App
import com.dorsatix.android.data.model.order.Order
import com.google.gson.Gson
import navigation.BaseRoute
import org.kodein.di.generic.instance
import router.AnalyticsRouter

/**
 * Hands the whole order to the fragment as Gson JSON, so the order must serialise with Gson.
 */
class AdditionalFieldsScreen(private val order: Order) : BaseRoute() {

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun tag() = screenTag

    override fun createFragment(): Fragment {
        val bundle = Bundle().apply {
            // The fragment reads the order back from this JSON string rather than loading it by
            // id.
            putString("JSON_MODEL_EXTRA", Gson().toJson(order))
        }
        mRouter.trackPage(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR, this)
        return AdditionalFieldsFragment().launch(bundle)
    }

    companion object {
        private const val screenTag = "action_additional_fields"
    }
}
