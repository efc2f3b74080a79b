/*
 * Marker subtype of PaginatedView shared by the events presenter and fragment.
 */
package app.events

import com.dorsatix.android.layers.PaginatedView

interface EventsNearbyView : PaginatedView
