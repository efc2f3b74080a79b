/*
 * Neighbors response whose lateinit result holds a list of Profile items and a count.
 */
package com.dorsatix.android.data.crabapi.services

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.profile.Profile

open class NeighborsResponse : BaseResponse() {

    lateinit var result: NeighborsResult

    class NeighborsResult(val items: List<Profile>, val count: Int)

}
