package app.events

import androidx.fragment.app.Fragment
import i6.b_2

class EventsNearbyTab : b_2() {
    /**
     * This key tags the tab's list and must stay the same for the list to be found again.
     */
    private val listKey = "events__nearby_list"

    override fun c(): Fragment = EventsNearbyFragment()

    override fun d(): String? = listKey
}
