/*
 * Route to the order-info screen for a single order, seen from the given payer role.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.orderdetail.OrderInfoFragment
import app.orders.adapter.UserRoles
import app.util2.withArguments
import app.util2.putEnum
import app.navigation.BaseRoute

class OrderHistoryScreen(
    private val userRole: UserRoles.PayerType,
    private val orderId: String
) : BaseRoute() {

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        return OrderInfoFragment().withArguments(
            Bundle().apply {
                // The role goes in through the putEnum helper, while the order id is a plain
                // non-null string.
                putEnum("USER_ROLE_EXTRA", userRole)
                putString("ORDER_ID_EXTRA", orderId)
            }
        )
    }

    companion object {
        private const val screenTag = "order_history"
    }
}
