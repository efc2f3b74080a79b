/*
 * Gson-mapped holder for a single hyperlink's href value.
 */
package com.dorsatix.android.data.crabapi.pagination

import com.google.gson.annotations.SerializedName

class Link(
    @SerializedName("href")
    val href: String
)
