/*
 * A from and to pair, kept as raw strings just as Gson reads them.
 */
package com.dorsatix.android.data.crabapi.community.schedule

import com.google.gson.annotations.SerializedName

class Work(
    @SerializedName("from") val from: String,
    @SerializedName("to") val to: String
)
