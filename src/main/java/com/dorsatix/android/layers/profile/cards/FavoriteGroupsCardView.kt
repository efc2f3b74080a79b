/*
 * A profile card showing the current user's favorite communities, displayed only on the user's own
 * profile. setupView hides the card for other profiles and otherwise adds a spinner as a
 * placeholder. setNewData must come afterward with the loaded list. It removes the spinner by its
 * id, then adds a RecyclerView whose rows open the tapped community.
 */
package com.dorsatix.android.layers.profile.cards

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.community.navigation.CommunityRoute
import app.community2.MyPlacesAdapter
import app.resources.ResourceIds
import app.router.AnalyticsRouter
import app.util2.dpToPx
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import org.kodein.di.TypeReference
import org.kodein.di.generic.instance

class FavoriteGroupsCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HeaderCardView(context, attrs, defStyleAttr) {

    class FavoritePrefsTypeToken : TypeReference<IPrefs>()
    private val prefs: IPrefs by App.di.instance()

    class FavoriteRouterTypeToken : TypeReference<AnalyticsRouter>()

    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.favorite_places)
    }

    override fun setupView(any: Any) {
        super.setupView(any)
        // Any profile whose id differs from the stored user id hides the card. In that case no
        // spinner is added.
        if ((any as Profile).id != prefs.USER_ID) {
            visibility = View.GONE
            return
        }
        ProgressBar(context).apply {
            // The fixed id lets setNewData find and remove this spinner later.
            id = R.id.fav_communities_in_profile_progress
            isIndeterminate = true
            // The padding is 13 dp on every side, and the spinner is centered horizontally in the
            // vertical items container.
            context.dpToPx(13).let {
                setPadding(it, it, it, it)
            }
            layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
        }.also {
            findViewById<LinearLayout>(ResourceIds.items).addView(it)
        }
    }

    fun setNewData(groups: List<CommunityWrapper>) {
        // An empty list hides the whole card and leaves the spinner in place, because the return
        // comes before its removal.
        if (groups.isEmpty()) {
            visibility = View.GONE
            return
        }
        // The nullable lookup means nothing happens if the spinner is absent, for example when
        // setupView hid the card early.
        findViewById<ProgressBar?>(R.id.fav_communities_in_profile_progress)?.let {
            (it.parent as ViewGroup).removeView(it)
        }

        val recyclerView = RecyclerView(context)
        val adapter = MyPlacesAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setNewData(groups)
        val router: AnalyticsRouter by App.di.instance()
        // The tapped position indexes the adapter's current data, and each entry is cast back to
        // CommunityWrapper. The community must be non-null. Unlike CommonGroupView, the route
        // passes only the id and title, without a community type.
        adapter.setOnItemClickListener { _, _, position ->
            val community = adapter.data[position] as CommunityWrapper
            router.navigateTo(
                CommunityRoute(
                    community.community!!.id,
                    title = community.community.title
                )
            )
        }
        findViewById<LinearLayout>(ResourceIds.items).addView(recyclerView)
    }
}
