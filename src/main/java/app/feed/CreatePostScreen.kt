/*
 * Builds the route that opens the post-composing fragment for a user wall or a community. The
 * owner id, the feed type name and the reply flag are passed into the fragment's factory method.
 */
package app.feed

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.feed.post.CreatePostFragment
import app.feed.list.FeedListPresenter
import app.navigation.BaseRoute

class CreatePostScreen(
        private val feedType: FeedListPresenter.FeedType,
        private val ownerId: String,
        private val replyEnabled: Boolean = false) : BaseRoute() {

    private val tag = "create_post"

    override fun createFragment(): Fragment {
        return CreatePostFragment.newInstance(
                Bundle().apply {
                    // Only USER_WALL stores the owner under the user key; every other feed type,
                    // FEED included, stores it under the community key.
                    if (feedType == FeedListPresenter.FeedType.USER_WALL) {
                        putString("USER_ID_EXTRA", ownerId)
                    } else {
                        putString("COMMUNITY_ID_EXTRA", ownerId)
                    }
                    putString("FEED_TYPE_EXTRA", feedType.name)
                }, replyEnabled)
    }

    override fun getTag(): String {
        return tag
    }
}
