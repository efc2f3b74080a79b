/*
 * Days of the week as Gson reads them from lowercase JSON names, each with the string resource for
 * its title.
 */
package com.dorsatix.android.data.crabapi.community.schedule

import com.dorsatix.android.medsestry.R
import com.google.gson.annotations.SerializedName

enum class WeekDay(val titleRes: Int) {
    /**
     * Only these exact strings match. Gson turns any other value, such as "Monday", into null.
     */
    @SerializedName("monday") MONDAY(R.string.monday),
    @SerializedName("tuesday") TUESDAY(R.string.tuesday),
    @SerializedName("wednesday") WEDNESDAY(R.string.wednesday),
    @SerializedName("thursday") THURSDAY(R.string.thursday),
    @SerializedName("friday") FRIDAY(R.string.friday),
    @SerializedName("saturday") SATURDAY(R.string.saturday),
    @SerializedName("sunday") SUNDAY(R.string.sunday)
}
