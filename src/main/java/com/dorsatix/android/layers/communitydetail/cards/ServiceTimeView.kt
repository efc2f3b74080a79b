/*
 * Shows the provider's service time and hides the line when there is none.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorsatix.android.data.model.place.Community

/**
 * Line with the service time of a provider community; hidden when the provider gives none.
 */
class ServiceTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setupView(community: Community) {
        val serviceTime = community.provider?.getStringSLA()
        text = serviceTime
        // Null covers both a community without a provider and a provider without a service time;
        // an empty string hides the line too.
        visibility = if (serviceTime.isNullOrEmpty()) GONE else VISIBLE
    }
}
