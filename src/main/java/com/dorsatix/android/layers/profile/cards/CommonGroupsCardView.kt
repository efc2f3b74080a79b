/*
 * A profile card listing the communities shared with the viewed profile, with one CommonGroupView
 * row per community. It hides itself when there are no shared communities with a non-null
 * community, or when the profile belongs to the current user.
 */
package com.dorsatix.android.layers.profile.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ResourceIds
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import org.kodein.di.TypeReference
import org.kodein.di.generic.instance

class CommonGroupsCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HeaderCardView(context, attrs, defStyleAttr) {

    class PrefsTypeToken : TypeReference<IPrefs>()
    /**
     * The current user's id is read from these preferences to detect the user's own profile.
     */
    private val prefs: IPrefs by App.di.instance()

    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.common_places)
    }

    override fun setupView(any: Any) {
        super.setupView(any)

        setIcon(R.drawable.ic_common_groups_on_light)
        val profile = any as Profile
        // Wrappers without a community are dropped here, because CommonGroupView dereferences
        // community with a non-null assertion.
        val groups = profile.commonCommunities?.filter { it.community != null }
        if (groups == null || groups.isEmpty()) {
            visibility = View.GONE
            return
        }
        // If the shown profile is the current user's, the card is hidden and no rows are built.
        // Otherwise each remaining group is added as a new row to the card's items container.
        if (profile.id == prefs.USER_ID) visibility = View.GONE else groups.forEach { item ->
            CommonGroupView(context).apply {
                setupView(item)
                this@CommonGroupsCardView.findViewById<LinearLayout>(ResourceIds.items).addView(this)
            }
        }
    }
}
