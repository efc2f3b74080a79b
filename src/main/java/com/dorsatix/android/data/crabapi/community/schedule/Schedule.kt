/*
 * Weekday-to-hours map; getDaysSchedule lists every WeekDay, filling gaps with Day(null).
 */
package com.dorsatix.android.data.crabapi.community.schedule

class Schedule: HashMap<WeekDay, Day>() {

    fun getDaysSchedule(): List<Pair<WeekDay, Day>> = WeekDay.values().map {
        it to (get(it) ?: Day(null))
    }

}
