/*
 * A list of members' birthdays. Each row shows the member's name, organization, a relative day
 * label and an avatar, and opens the member's profile when tapped. The photo API and the router
 * are resolved lazily from App.di. The constructor inflates the table layout, and setupView
 * inflates one row per member and appends it to the elements container.
 */
package com.dorsatix.android.layers.participants

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.medsestry.R
import app.router.AnalyticsRouter
import de.hdodenhof.circleimageview.CircleImageView
import app.resources.ResourceIds
import org.joda.time.DateTime
import org.kodein.di.generic.instance
import profile.ProfileOpenRequest
import app.util2.loadGlideUrl
import app.util2.PriceFormatter

class BirthdaysTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val photoApi by App.di.instance<IPhotoApi>()
    private val mRouter by App.di.instance<AnalyticsRouter>()

    init {
        LayoutInflater.from(context).inflate(R.layout.birthdays_table_view, this)
    }

    fun setupView(memberList: List<ParticipantsResponse.Member>) {
        // With no members the whole table is hidden and no rows are built.
        if (memberList.isEmpty()) {
            visibility = View.GONE
            return
        }

        // Rows are added in list order, and nothing here removes rows added by an earlier call.
        memberList.forEach { member ->
            val element = LayoutInflater
                .from(context)
                .inflate(R.layout.birthdays_table_element, findViewById<LinearLayout>(ResourceIds.elementsContainer), false)

            element.findViewById<TextView>(ResourceIds.fullName).text = member.user.getFullName()
            element.findViewById<TextView>(ResourceIds.workOrganization).text = member.user.workOrganization?.title

            member.user.birthDate?.let { str ->
                val today = DateTime.now()
                // Example: for a birth date of 1990-03-11 when today is 10 March, the date becomes
                // 11 March of this year. That matches today's day of year plus one, so the label
                // reads tomorrow. Any other day leaves the label blank.
                val date = DateTime(PriceFormatter.parseServerDate(str)).withYear(today.year)

                val dayInTextView = element.findViewById<TextView>(ResourceIds.dayLabel)

                // Birthdays are moved into this year and matched against today by day of year
                dayInTextView.text = when {
                    date.dayOfYear == today.dayOfYear -> context.getString(R.string.today)
                    date.dayOfYear == today.plusDays(1).dayOfYear -> context.getString(R.string.tomorrow)
                    date.dayOfYear == today.minusDays(1).dayOfYear -> context.getString(R.string.yesterday)
                    else -> ""
                }
            }

            // Without an avatarId no image is requested for this row.
            member.user.avatarId?.let { avatarId ->
                Glide.with(element.findViewById<CircleImageView>(ResourceIds.avatar)).loadGlideUrl(
                    photoApi.getImageLink(avatarId)
                ).into(element.findViewById<CircleImageView>(ResourceIds.avatar))
            }

            findViewById<LinearLayout>(ResourceIds.elementsContainer).addView(element)

            element.setOnClickListener {
                mRouter.navigateTo(ProfileOpenRequest(member.user.id))
            }
        }
    }
}
