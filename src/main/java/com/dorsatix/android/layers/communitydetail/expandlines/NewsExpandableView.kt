/*
 * Adds an expandable "news" line to the community screen. It always sets the header. When the
 * community has any news it collapses and opens the community news wall on tap; with a news count
 * of zero it hides itself. The content passed in must be a Community.
 */
package com.dorsatix.android.layers.communitydetail.expandlines

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.expandlines.BaseExpandLineView
import com.dorsatix.android.medsestry.R
import app.feed.WallScreen
import app.feed.list.FeedListPresenter
import app.router.AnalyticsRouter
import org.kodein.di.generic.instance

class NewsExpandableView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseExpandLineView(
    context,
    attributeSet,
    defStyleAttr
) {

    override fun setupExpandableContent(content: Any?) {
        val title = context.getString(R.string.news)
        setupHeader(
            title = title,
            iconRes = R.drawable.ic_news
        )
        // The cast throws for null or any non-Community value; after it, content is smart-cast for
        // the rest of the method.
        content as Community
        // Any nonzero count, even a negative one, shows the line.
        if (content.newsCount != 0) {
            collapse()
            // The local delegated router is captured by the listener, so it is only resolved when
            // the line is tapped.
            val router: AnalyticsRouter by App.kodein.instance()
            setOnClickListener {
                router.navigateTo(
                    WallScreen(
                        feedType = FeedListPresenter.FeedType.COMMUNITY_NEWS,
                        ownerId = content.id, model = null
                    )
                )
            }
        } else {
            // The header was already set above but is not shown, since the whole line is hidden.
            visibility = View.GONE
        }
    }

}
