/*
 * Common base for place models that holds id, distance and type, plus the admin view-type
 * constants.
 */
package com.dorsatix.android.data.model.place

abstract class PlaceBase(
    val id: String,
    val distance: Float?,
    val type: PlaceType?
) {
    companion object {
        const val IS_ADMIN = 1
        const val IS_NOT_ADMIN = 0
    }
}
