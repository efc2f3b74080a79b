/*
 * Fragment holding a tabbed ViewPager whose pages come from an OrdersTasksPagerAdapter built with
 * the "tasks_enabled_extra" argument; when that flag is false the tab strip is hidden. Every
 * activity result it receives is forwarded to each fragment in childFragmentManager, which is the
 * manager handed to the pager adapter.
 */
package app.orders.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.resources.ResourceIds
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.google.android.material.tabs.TabLayout

class OrdersTasksFragment : AbsLoadingAndErrorFragment() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // pass the result on to the child fragments
        for (fragment in childFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_orders_tasks_general, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments; a missing key reads as false.
        val tasksEnabled = arguments!!.getBoolean("tasks_enabled_extra")
        if (!tasksEnabled) {
            // Only the tab strip is hidden; it is still wired to the pager below.
            requireView().findViewById<TabLayout>(ResourceIds.ordersTasksTabs).visibility = View.GONE
        }
        // The adapter is set before setupWithViewPager so the tabs are built from its pages.
        requireView().findViewById<ViewPager>(ResourceIds.viewPager).adapter = OrdersTasksPagerAdapter(childFragmentManager, tasksEnabled)
        val tabLayout = requireView().findViewById<TabLayout>(ResourceIds.ordersTasksTabs)
        tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(ResourceIds.viewPager))
    }

    companion object
}
