/*
 * Turns a day's work intervals into display text, with one line per interval.
 */
package com.dorsatix.android.data.crabapi.community.schedule

import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R

class Day(private val work: List<Work>?) {

    fun getWorkString(): String {

        // Null work yields one blank interval, so the text becomes " - ".
        val workList = work ?: listOf(Work("", ""))

        if (workList.firstOrNull()?.from == "00:00" && workList.firstOrNull()?.to == "24:00")
            return App.mContext.getString(R.string.around_the_clock)

        return workList.joinToString("\n") { "${it.from} - ${it.to}" }

    }
}
