/*
 * View contract for the typed orders screen; adds nothing.
 */
package app.orders.adapter

import com.dorsatix.android.layers.PaginatedView

interface TypedOrdersView : PaginatedView
