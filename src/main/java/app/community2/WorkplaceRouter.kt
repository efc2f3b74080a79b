/*
 * Declares no members of its own, only inheriting PaginatedView.
 */
package app.community2

import com.dorsatix.android.layers.PaginatedView

interface WorkplaceRouter: PaginatedView
