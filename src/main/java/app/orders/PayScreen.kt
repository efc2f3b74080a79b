/*
 * Route to the payment screen for an order; the whole order is serialized to JSON with a fresh
 * Gson instance and passed as one string argument, with no analytics anchor set.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.payment.OrderPayFragment
import app.util2.withArguments
import com.dorsatix.android.data.model.order.Order
import com.google.gson.Gson
import app.navigation.BaseRoute

class PayScreen(private val order: Order) : BaseRoute() {

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        return OrderPayFragment().withArguments(
            Bundle().apply {
                putString("JSON_MODEL_EXTRA", Gson().toJson(order))
            }
        )
    }

    companion object {
        private const val screenTag = "pay_screen"
    }
}
