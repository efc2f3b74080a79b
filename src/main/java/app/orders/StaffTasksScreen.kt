/*
 * Route to the orders and tasks screen, whose tasks switch comes from the stored user's staff
 * flag.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.orders.adapter.OrdersTasksFragment
import app.util2.withArguments
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import app.navigation.BaseRoute
import org.kodein.di.generic.instance

class StaffTasksScreen : BaseRoute() {

    private val prefs: IPrefs by App.kodein.instance()

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        return OrdersTasksFragment().withArguments(
            Bundle().apply {
                // Prefs are read when the fragment is created, not when the route is built; with
                // no stored user the flag is false.
                putBoolean("tasks_enabled_extra", prefs.user?.isStaff ?: false)
            }
        )
    }

    companion object {
        private const val screenTag = "orders-tasks"
    }
}
