/*
 * A row of profile counters for posts, followers, followings and communities, each of which opens
 * a related screen when tapped. setupView writes the counts, stores the profile id and only then
 * registers this view as the click handler on the four counter layouts. onClick reads the tapped
 * layout's first child text. It ignores a zero count and otherwise routes by the layout's id using
 * the stored profile id.
 */
package com.dorsatix.android.layers.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.community3.UserCommunitiesPage
import app.feed.WallScreen
import app.feed.list.FeedListPresenter
import app.participants.FollowersScreen
import app.participants.FollowingsPage
import app.resources.ResourceIds
import app.router.AnalyticsRouter
import com.dorsatix.android.App
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.medsestry.R
import org.kodein.di.TypeReference
import org.kodein.di.generic.instance

class ProfileCountersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    class ProfileRouterTypeToken : TypeReference<AnalyticsRouter>()

    /**
     * The router is resolved lazily from the DI container on first access, which happens on the
     * first counter tap that is not ignored.
     */
    private val mRouter: AnalyticsRouter by App.di.instance()

    private lateinit var profileId: String
    override fun onClick(v: View) {
        // a counter showing zero opens nothing
        val number = ((v as? ViewGroup)?.getChildAt(0) as? TextView)?.text.toString()
        // Counts are written with Int.toString, so a count of 0 shows exactly "0" and matches this
        // check.
        if (number == "0")
            return

        when (v.id) {
            R.id.subscribes_count_layout -> mRouter.navigateTo(FollowingsPage(profileId))
            R.id.followers_count_layout -> mRouter.navigateTo(FollowersScreen(profileId))
            R.id.posts_count_layout -> mRouter.navigateTo(WallScreen(
                FeedListPresenter.FeedType.USER_WALL, profileId, null
            ))
            R.id.places_count_layout -> mRouter.navigateTo(UserCommunitiesPage(profileId))
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_counters_layout, this)
    }

    fun setupView(profile: Profile) {
        // The id is stored before the listeners are attached, so the lateinit profileId is always
        // set by the time onClick runs.
        profileId = profile.id
        findViewById<TextView>(ResourceIds.posts_count).text = profile.postsCount.toString()
        findViewById<TextView>(ResourceIds.followers_count).text = profile.followersCount.toString()
        findViewById<TextView>(ResourceIds.subscribes_count).text = profile.followingsCount.toString()
        findViewById<TextView>(ResourceIds.places_count).text = profile.communitiesCount.toString()
        findViewById<LinearLayout>(ResourceIds.subscribes_count_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.posts_count_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.followers_count_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.places_count_layout).setOnClickListener(this)
    }
}
