/*
 * Gson-mapped category tag; chipId and isSelected carry no SerializedName and start at 0 and
 * false.
 */
package com.dorsatix.android.data.crabapi.services

import com.google.gson.annotations.SerializedName as c_2

class CategoryTag(
    @field:c_2("id") val id: String,
    @field:c_2("title") val title: String
) {
    var chipId = 0
    var isSelected = false
}
