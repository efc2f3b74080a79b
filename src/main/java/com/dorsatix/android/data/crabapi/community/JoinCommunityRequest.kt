/*
 * Join request body with nullable coordinates and fields, plus set_as_work as an integer flag.
 */
package com.dorsatix.android.data.crabapi.community

import com.google.gson.annotations.SerializedName as c_2

class JoinCommunityRequest(
    val latitude: Double?,
    val longitude: Double?,
    val fields: Map<String, Any>?,
    @c_2("set_as_work")
    val setAsWork: Int
)
