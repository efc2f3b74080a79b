/*
 * Marker view type that adds nothing to PaginatedView.
 */
package app.pagination

import com.dorsatix.android.layers.PaginatedView

interface PlaceProvidersView: PaginatedView
