/*
 * Adds an expandable line listing the community's working hours by weekday. The header is always
 * set. Null content hides the line. Otherwise the content is cast to Schedule, and each day/hours
 * pair from getDaysSchedule becomes one inflated schedule_line row in the expandableContent
 * container; the line then starts collapsed.
 */
package com.dorsatix.android.layers.communitydetail.expandlines

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsatix.android.data.crabapi.community.schedule.Schedule
import com.dorsatix.android.layers.expandlines.BaseExpandLineView
import com.dorsatix.android.medsestry.R

class ScheduleExpandableView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseExpandLineView(
    context,
    attributeSet,
    defStyleAttr
) {

    override fun setupExpandableContent(content: Any?) {
        val title = context.getString(R.string.schedule)
        setupHeader(
            title = title,
            iconRes = R.drawable.ic_schedule
        )
        if (content == null) {
            visibility = View.GONE
        } else {
            val schedule = (content as Schedule)
            // Each pair gives the day (first, which supplies titleRes) and its hours (second,
            // which formats itself via getWorkString).
            schedule.getDaysSchedule().forEach {
                val scheduleView =
                    LayoutInflater.from(context).inflate(R.layout.schedule_line, this, false)
                scheduleView.findViewById<TextView>(R.id.weekDay).text = context.getString(it.first.titleRes)
                scheduleView.findViewById<TextView>(R.id.workTime).text = it.second.getWorkString()
                // Rows are appended after anything the container already holds.
                findViewById<LinearLayout>(R.id.expandableContent).addView(scheduleView)
            }
            // Collapsing after the rows are added starts the line folded with all rows present.
            collapse()
        }
    }

}
