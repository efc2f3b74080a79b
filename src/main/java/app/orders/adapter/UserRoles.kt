/*
 * Fragment that shows order tabs or task tabs for the role named in "USER_ROLE_EXTRA".
 * onCreateView parses that role into userRole and picks the layout, and onViewCreated then reads
 * userRole to build the pager adapter, so they must run in that order. With "SHOW_TOOLBAR_EXTRA"
 * set, the back button's visibility follows "HIDE_BACK_BUTTON_EXTRA", and an EXECUTOR also gets
 * the toolbar as action bar plus an options menu whose items route through mRouter.
 */
package app.orders.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import app.community2.PlaceType2
import profile.ProfileOpenRequest
import app.navigation.screens.PlaceTabScreen
import app.resources.ResourceIds
import app.router.AnalyticsRouter
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.extensions.androidx.MvpAppCompatActivity
import com.dorsatix.android.extensions.androidx.MvpAppCompatFragment
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.layers.toolbar.ToolbarBackButton
import com.dorsatix.android.medsestry.R
import com.google.android.material.tabs.TabLayout
import org.kodein.di.generic.instance
import androidx.viewpager.widget.ViewPager

class UserRoles : MvpAppCompatFragment() {

    private val mRouter: AnalyticsRouter by App.kodein.instance()
    private val prefs : IPrefs by App.kodein.instance()

    /**
     * The argument string must match a constant name exactly, otherwise valueOf throws
     * IllegalArgumentException.
     */
    enum class PayerType { CUSTOMER, EXECUTOR }

    private lateinit var userRole: PayerType

    /**
     * Only called once setHasOptionsMenu(true) has run, which happens only for EXECUTOR with the
     * toolbar flag set.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tasks_menu, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws NullPointerException when the arguments or the role string are missing.
        userRole = PayerType.valueOf(arguments!!.getString("USER_ROLE_EXTRA")!!)

        return when(userRole){
            PayerType.CUSTOMER -> inflater.inflate(R.layout.fragment_orders_general, container, false)

            // getBoolean without a default reads a missing flag as false, which picks the
            // main-tabs layout.
            PayerType.EXECUTOR -> if (arguments!!.getBoolean("SHOW_TOOLBAR_EXTRA")) {
                inflater.inflate(R.layout.fragment_tasks_general, container, false)
            }else{
                inflater.inflate(R.layout.fragment_tasks_general_main_tabs, container, false)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.favorite_communities -> mRouter.navigateTo(PlaceTabScreen(PlaceType2.MY_PLACES))
            // Opens the profile for the user id stored in prefs.
            R.id.profile -> mRouter.navigateTo(ProfileOpenRequest(prefs.USER_ID))
        }

        // Handled and unhandled items alike return the superclass result.
        return super.onOptionsItemSelected(item)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager>(ResourceIds.viewPager).adapter = OrderStatusPagerAdapter(childFragmentManager, userRole)
        requireView().findViewById<TabLayout>(ResourceIds.ordersTabs).setupWithViewPager(requireView().findViewById(ResourceIds.viewPager))

        if (arguments!!.getBoolean("SHOW_TOOLBAR_EXTRA", false)) {
            // Safe calls let a layout without a toolbar or back button skip the visibility change.
            val showBackButton = requireView().findViewById<ThemeGoBackToolbar>(ResourceIds.toolbar)
            val backButton: ImageView? = showBackButton?.findViewById<ToolbarBackButton>(ResourceIds.backButton)

            if (arguments!!.getBoolean("HIDE_BACK_BUTTON_EXTRA", false)) backButton?.visibility = View.GONE
            else backButton?.visibility = View.VISIBLE

            // Only an EXECUTOR gets the action bar and menu; the host activity must be an
            // MvpAppCompatActivity or the cast throws ClassCastException.
            if (userRole == PayerType.EXECUTOR) {
                (activity as MvpAppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(ResourceIds.toolbar))
                setHasOptionsMenu(true)
            }
        }
    }

    companion object

}
