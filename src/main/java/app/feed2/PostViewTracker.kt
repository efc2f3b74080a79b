/*
 * Logs a post-view analytics event whenever one of the given views comes into sight inside a
 * NestedScrollView. It is attached as the scroll listener. On each handled scroll it checks every
 * view, and trackedViews remembers which ones are currently visible, so each appearance is logged
 * only once.
 */
package app.feed2

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.feed.FeedPost

class PostViewTracker(viewsForFocus: List<View>) : NestedScrollView.OnScrollChangeListener {

    private val views = viewsForFocus
    /**
     * Starting at -1 means a first scroll to any position from 0 to 19 still falls inside the 20px
     * window, so it is ignored.
     */
    private var lastScrollY = -1;
    /**
     * A view stays here while it remains visible and is removed once it leaves, so scrolling it
     * back into sight logs it again.
     */
    private val trackedViews = arrayListOf<View>()

    override fun onScrollChange(
        scrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Ignore scroll changes within 20px of the last handled position
        if (scrollY >= lastScrollY - 20 && scrollY <= lastScrollY + 20) {
            return
        }
        lastScrollY = scrollY

        val scrollBounds = Rect()
        scrollView.getHitRect(scrollBounds)

        views.forEach { view ->

            val visible = view.getLocalVisibleRect(scrollBounds);
            if (visible) {
                if (trackedViews.contains(view)) {
                    return@forEach
                }
                trackedViews.add(view)

                // Each tracked view must carry its FeedPost as its tag, or this cast throws.
                val post = view.tag as FeedPost

                val authorType = AUtil.getPostAuthorType(post)
                val authorUID = AUtil.getPostAuthorUID(post)

                Crabalytics.logEvent(Crabalytics.Event.post_view, authorType, authorUID)
            } else {
                trackedViews.remove(view)
            }

        }

    }
}
