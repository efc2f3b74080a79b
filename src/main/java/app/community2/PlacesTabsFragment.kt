/*
 * Hosts a tabbed ViewPager of place lists, with pages supplied by PlacesPagerAdapter. The
 * TAB_EXTRA argument names a PlaceType2 constant, and the tab at that constant's position in
 * PlaceType2.values() starts selected. Activity results that reach this fragment are passed on to
 * every child fragment.
 */
package app.community2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import androidx.transition.Slide
import androidx.transition.Transition
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.google.android.material.tabs.TabLayout
import app.resources.ResourceIds

class PlacesTabsFragment : AbsLoadingAndErrorFragment() {

    /**
     * Both transitions are read through getters, so each read returns whatever the backing field
     * holds at that moment.
     */
    override val screenExitTransition: Transition
        get() = topTabIndicator

    override val screenEnterTransition: Transition
        get() = bottomTabIndicator

    /**
     * These values are the Gravity edges (BOTTOM, TOP) given to Slide, used for exit and enter.
     */
    private var topTabIndicator: Transition = Slide(80)
    private var bottomTabIndicator: Transition = Slide(48)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.dorsatix.android.medsestry.R.layout.fragment_places_general, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! and getString(TAB_EXTRA)!! throw if the fragment is created without the
        // extra. valueOf throws IllegalArgumentException if the string is not a PlaceType2 name.
        arguments!!.apply {
            val type = PlaceType2.valueOf(getString(TAB_EXTRA)!!)
            requireView().findViewById<ViewPager>(ResourceIds.viewPager).adapter = PlacesPagerAdapter(childFragmentManager)
            requireView().findViewById<TabLayout>(ResourceIds.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(ResourceIds.viewPager))
            // The tab index is assumed to follow the enum's declaration order. getTabAt returns
            // null when there is no tab at that index, and then no tab is selected.
            requireView().findViewById<TabLayout>(ResourceIds.tabLayout)
                .getTabAt(PlaceType2.values().indexOf(type))
                ?.select()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached child fragment receives the same requestCode, resultCode and data, so
        // each child must ignore codes it did not start.
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val TAB_EXTRA = "SELECTED_TAB"
    }
}
