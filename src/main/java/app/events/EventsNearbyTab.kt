/*
 * Routes to a new EventsNearbyFragment each time, tagged with a fixed list key.
 */
package app.events

import androidx.fragment.app.Fragment
import app.navigation.BaseRoute

class EventsNearbyTab : BaseRoute() {
    private val listKey = "events__nearby_list"

    override fun createFragment(): Fragment = EventsNearbyFragment()

    override fun getTag(): String? = listKey
}
