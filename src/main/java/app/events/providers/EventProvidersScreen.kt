/*
 * Navigation route that opens a ProvidersFragment and passes it the event id under EVENT_ID_EXTRA,
 * the key the presenter reads.
 */
package app.events.providers

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.util2.withArguments

class EventProvidersScreen(private val eventId: String): BaseRoute() {
    private val tag: String = "event_providers_cards_list"

    override fun getTag(): String = tag

    override fun createFragment(): Fragment {
        return ProvidersFragment().withArguments(Bundle().apply { this.putString("EVENT_ID_EXTRA", eventId)})
    }
}
