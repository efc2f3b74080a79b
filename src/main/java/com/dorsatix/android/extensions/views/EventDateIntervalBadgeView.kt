/*
 * Formats the event's dates as day and month in the device locale and shows them in one badge.
 */
package com.dorsatix.android.extensions.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorsatix.android.data.model.place.Community
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Badge with the start and end dates of a community's event; hidden for communities without one.
 */
class EventDateIntervalBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    fun setupView(item: Community) {
        val event = item.event
        if (event == null) {
            visibility = GONE
            return
        }
        // Only day and month are shown, never the year.
        val format = SimpleDateFormat("dd.MM", Locale.getDefault())
        val start = format.format(event.getDateStart())
        val end = format.format(event.getDateEnd())
        // A single-day event shows one date: 05.03 to 05.03 gives "05.03", while 05.03 to 07.03
        // gives "05.03 – 07.03".
        text = if (start == end) start else "$start – $end"
        visibility = VISIBLE
    }
}
