/*
 * The role picks the tab list once: customers get active and archive tabs, and executors get new,
 * accepted and archive tabs. A position indexes that list for both the page and its title.
 */
package app.orders.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.model.order.Order.Status.StatusCode
import com.dorsatix.android.medsestry.R

/**
 * One TypedOrdersFragment per status group of the role's orders or tasks.
 */
class OrderStatusPagerAdapter(fragmentManager: FragmentManager, private val userRole: UserRoles.PayerType) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * title is a string resource id, and statuses are the codes that tab's list shows.
     */
    private class Tab(val title: Int, vararg val statuses: StatusCode)

    /**
     * The when covers every PayerType, so a new role needs its own tab list here.
     */
    private val tabs = when (userRole) {
        UserRoles.PayerType.CUSTOMER -> listOf(
            Tab(R.string.orders_status_active, StatusCode.NEW, StatusCode.ACCEPTED),
            Tab(R.string.orders_status_archive, StatusCode.DONE, StatusCode.REJECTED)
        )
        UserRoles.PayerType.EXECUTOR -> listOf(
            Tab(R.string.tasks_status_new, StatusCode.NEW),
            Tab(R.string.tasks_status_accepted, StatusCode.ACCEPTED),
            Tab(R.string.orders_status_archive, StatusCode.DONE, StatusCode.REJECTED)
        )
    }

    override fun getCount() = tabs.size

    /**
     * The spread passes the tab's codes as varargs, e.g. customer position 1 gives DONE and
     * REJECTED.
     */
    override fun getItem(position: Int): Fragment =
        TypedOrdersFragment.newInstance(userRole, *tabs[position].statuses)

    override fun getPageTitle(position: Int): CharSequence = App.mContext.getString(tabs[position].title)
}
