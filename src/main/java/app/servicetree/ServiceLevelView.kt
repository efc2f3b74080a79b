/*
 * Declares the view contract that ServiceLevelPresenter drives.
 */
package app.servicetree

import com.dorsatix.android.layers.PaginatedView

interface ServiceLevelView : PaginatedView
