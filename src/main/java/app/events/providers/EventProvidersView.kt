/*
 * View contract for event providers, adding nothing to PaginatedView.
 */
package app.events.providers

import com.dorsatix.android.layers.PaginatedView

interface EventProvidersView: PaginatedView {
}
