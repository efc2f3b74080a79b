/*
 * Builds the route for a user or community wall list. The owner id goes under the user key only
 * for USER_WALL and under the community key otherwise. The optional owner model is added as JSON
 * only when it is present.
 */
package app.feed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import app.feed.list.FeedListFragment2
import app.feed.list.FeedListPresenter
import app.navigation.BaseRoute
import app.feed.analytics.PostOwner
import app.util2.withArguments

class WallScreen(
    private val feedType: FeedListPresenter.FeedType,
    private val ownerId: String,
    private val model: PostOwner?
) : BaseRoute() {
    /**
     * The tag is fixed from feedType at construction: COMMUNITY_NEWS gives news, and any other
     * type, such as USER_WALL, gives wall.
     */
    private val tag = if (feedType == FeedListPresenter.FeedType.COMMUNITY_NEWS)
        "news"
    else
        "wall"

    override fun createFragment(): Fragment {
        val fragment = FeedListFragment2()

        val args = Bundle().apply {
            if (feedType == FeedListPresenter.FeedType.USER_WALL) {
                putString("USER_ID_EXTRA", ownerId)
            } else {
                putString("COMMUNITY_ID_EXTRA", ownerId)
            }
            putString("FEED_TYPE_EXTRA", feedType.name)
            // A null model leaves the JSON key out of the bundle instead of storing a null entry.
            if (model != null) {
                putString("JSON_MODEL_EXTRA", Gson().toJson(model))
            }
        }

        return fragment.withArguments(args)
    }

    override fun getTag(): String {
        return tag
    }
}
