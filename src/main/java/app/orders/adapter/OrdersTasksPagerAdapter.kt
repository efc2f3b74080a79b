/*
 * Each page is the OrdersListScreen fragment for one role, with its back button and toolbar
 * hidden, and the role also picks the page title.
 */
package app.orders.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.orders.OrdersListScreen
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R

/**
 * The user's orders, then, for staff only, the tasks assigned to them.
 */
class OrdersTasksPagerAdapter(fragmentManager: FragmentManager, private val tasksEnabled: Boolean) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * With tasks enabled there is one page per PayerType, in enum order; otherwise there is only
     * CUSTOMER, which gives a single orders page.
     */
    private val roles = if (tasksEnabled) UserRoles.PayerType.values().toList() else listOf(UserRoles.PayerType.CUSTOMER)

    override fun getCount() = roles.size

    override fun getItem(position: Int): Fragment =
        OrdersListScreen(roles[position], hideBackButton = true, showToolbar = false).createFragment()

    override fun getPageTitle(position: Int): CharSequence = App.mContext.getString(
        when (roles[position]) {
            UserRoles.PayerType.CUSTOMER -> R.string.orders_nav
            UserRoles.PayerType.EXECUTOR -> R.string.tasks_tab
        }
    )
}
