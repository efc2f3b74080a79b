/*
 * Each pager position is turned into a PlaceType2 by ordinal, and that value picks both the page's
 * fragment and its title, so the count, the pages and the titles all follow the enum's order.
 */
package app.community2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R

/**
 * One page per PlaceType2 value: nearby places, then the user's own places.
 */
class PlacesPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = PlaceType2.values().size

    /**
     * Called only when the fragment manager holds no fragment for this position yet; e.g. position
     * 1 gives MyPlacesFragment.
     */
    override fun getItem(position: Int): Fragment = when (PlaceType2.values()[position]) {
        PlaceType2.PLACES -> NearestPlacesFragment()
        PlaceType2.MY_PLACES -> MyPlacesFragment()
    }

    override fun getPageTitle(position: Int): CharSequence = App.mContext.getString(
        when (PlaceType2.values()[position]) {
            PlaceType2.PLACES -> R.string.search_places_menu
            PlaceType2.MY_PLACES -> R.string.my_places_menu
        }
    )
}
