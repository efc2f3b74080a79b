/*
 * View contract for tree-level screens, inheriting everything from PaginatedView.
 */
package app.places.tree

import com.dorsatix.android.layers.PaginatedView

interface PlaceTreeView : PaginatedView
