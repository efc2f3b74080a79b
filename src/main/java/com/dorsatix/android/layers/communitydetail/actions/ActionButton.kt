/*
 * Base text button for a community's contact actions. A subclass supplies a contact type code and
 * a click action. The base keeps the current community, filters its contacts by that code and,
 * while enabled, runs the action on click and then logs an analytics event. A subclass must assign
 * mCommunity before enabling the button, because the click listener dereferences it.
 */
package com.dorsatix.android.layers.communitydetail.actions

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.medsestry.R

abstract class ActionButton @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defRes: Int = 0
) : TextView(context, attr, defRes) {

  /**
   * Runs first on each click while enabled, before the analytics event is logged.
   */
  abstract val onClickAction: () -> Unit

  abstract val filter: Organization.Contact.Type.Code

  protected var mCommunity: Community? = null

  /**
   * Recomputed on every read: null while no community is set, and an empty list when the community
   * has no contact of the filter's type.
   */
  protected val mContacts: List<Organization.Contact>?
    get() = mCommunity?.contacts()?.filter { it.type.code == filter }

  init {
    textSize = 14f
    gravity = Gravity.CENTER_HORIZONTAL
    isFocusable = true
    isClickable = true
  }

  /**
   * Enabling installs the click listener at full opacity, and disabling removes it and dims the
   * view to 30%. The text colour is set in both cases.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    setTextColor(ContextCompat.getColor(context, R.color.place_action_text))

    if (enabled) {
      setOnClickListener {
        onClickAction()
        // The !! throws if the button is enabled before any community was assigned.
        Crabalytics.logEvent(
          Crabalytics.Event.community_contacts_show,
          AUtil.getCommunityType(mCommunity!!),
          AUtil.getCommunityUID(mCommunity!!),
          AUtil.getCommunityName(mCommunity!!),
          AUtil.getCommunityContactsType(filter)
        )
      }
      alpha = 1f
    } else {
      setOnClickListener(null)
      alpha = .3f
    }
  }
}
