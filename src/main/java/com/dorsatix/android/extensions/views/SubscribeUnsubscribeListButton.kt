/*
 * A small text button that shows whether the user is subscribed to a profile, or offers
 * subscription to a community. It stays hidden until one of the setupView overloads decides it
 * applies. Its label and colors follow the subscribed flag. The view sets no click listener of its
 * own, so the action must come from its owner.
 */
package com.dorsatix.android.extensions.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import app.util2.dpToPx

class SubscribeUnsubscribeListButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TextView(context, attrs, defStyle) {

    /**
     * Resolved from the app-wide Kodein container on first access. It is needed only to compare
     * profile ids with the stored USER_ID.
     */
    private val prefs: IPrefs by App.appContext.instance()

    init {
        visibility = View.GONE
        // Padding is 20dp on each side, 8dp at the top and 7dp at the bottom.
        setPadding(context.dpToPx(20), context.dpToPx(8), context.dpToPx(20), context.dpToPx(7))
        // The plain float setter interprets 12 as scaled pixels.
        textSize = 12F
        isClickable = true
        isFocusable = true
    }

    /**
     * Subscribed users get the unsubscribe background with accent-colored text. Everyone else gets
     * the subscribe background with the standard button text color.
     */
    private fun setupColors(userSubscribed: Boolean) {
        if (userSubscribed) {
            setBackgroundResource(R.drawable.unsubscribe_list_btn_bg)
            setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        }else {
            setBackgroundResource(R.drawable.subscribe_list_btn_bg)
            setTextColor(ContextCompat.getColor(context, R.color.material_btn_text))
        }
    }

    fun setupView(profile: Profile) {
        when {
            // The button is never shown on the current user's own profile.
            profile.id == prefs.USER_ID -> visibility = View.GONE
            else -> {
                visibility = View.VISIBLE
                if(profile.subscribed) {
                    setText(R.string.unsubscribe_upon_user)
                }else {
                    setText(R.string.subscribe_upon_user)
                }
                setupColors(profile.subscribed)
            }
        }
    }

    /**
     * Hidden for PLACE and OFFICE communities and whenever memberStatus is non-null. When shown,
     * it always uses the subscribe label and the unsubscribed colors.
     */
    fun setupView(community: Community) {
        when {
            community.communityType == Community.CommunityTypeCode.PLACE ||
            community.communityType == Community.CommunityTypeCode.OFFICE ||
            community.memberStatus != null -> visibility = View.GONE

            else -> {
                visibility = View.VISIBLE
                setText(R.string.subscribe_upon_user)
                setupColors(false)
            }
        }
    }
}
