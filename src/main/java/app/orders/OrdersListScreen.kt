/*
 * Route to the orders list for one payer role, with flags for the back button and toolbar.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.orders.adapter.UserRoles
import app.util2.withArguments
import app.navigation.BaseRoute

class OrdersListScreen(
    private val userRole: UserRoles.PayerType,
    private val hideBackButton: Boolean = false,
    private val showToolbar: Boolean = true
) : BaseRoute() {

    /**
     * Computed once at construction: CUSTOMER gives the tag "orders", every other role gives
     * "tasks".
     */
    private val screenTag = if (userRole == UserRoles.PayerType.CUSTOMER) {
        "orders"
    } else {
        "tasks"
    }

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        return UserRoles().withArguments(
            Bundle().apply {
                // The role is passed as its enum name string, not through putEnum.
                putString("USER_ROLE_EXTRA", userRole.name)
                putBoolean("HIDE_BACK_BUTTON_EXTRA", hideBackButton)
                putBoolean("SHOW_TOOLBAR_EXTRA", showToolbar)
            }
        )
    }
}
