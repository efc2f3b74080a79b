package app.feed.analytics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.list.FeedListAdapter
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.feed.FeedPost

/**
 * Logs a post_view event for each post that becomes visible when the list comes to rest.
 */
class AnalyticsScrollListener : RecyclerView.OnScrollListener() {
    /**
     * -1 means nothing has been seen yet, so the first idle state logs every visible post.
     */
    private var previousFirstPosition = -1
    private var previousLastPosition = -1
    /**
     * Callback method to be invoked when RecyclerView's scroll state changes.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state. One of [.SCROLL_STATE_IDLE],
     * [.SCROLL_STATE_DRAGGING] or [.SCROLL_STATE_SETTLING].
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only counts a post as viewed once scrolling stops, so posts passed during a fling are
        // not logged.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val mng = recyclerView.layoutManager as LinearLayoutManager
        val positionStart: Int = mng.findFirstVisibleItemPosition()
        val positionEnd: Int = mng.findLastVisibleItemPosition()
        // Only positions not visible at the last idle state are logged. E.g. previous 3..7, now
        // 5..10 logs 8..10; now 1..4 logs 1..2; a range with no overlap logs all of it.
        val iter = when {
            positionStart > previousLastPosition -> positionStart..positionEnd //scrolled down
            positionEnd < previousFirstPosition -> positionStart..positionEnd //scrolled top
            positionEnd > previousLastPosition -> (previousLastPosition + 1)..positionEnd //scrolled down partially
            positionStart < previousFirstPosition -> positionStart until previousFirstPosition //scrolled up partially
            else -> null
        }
        // Saved before the early return, so an unchanged window still becomes the new baseline.
        previousFirstPosition = positionStart
        previousLastPosition = positionEnd
        if (iter == null) return
        val adapter = recyclerView.adapter as FeedListAdapter
        val items = adapter.data
        for (position in iter) {
            // Layout positions count the header rows, which the item list does not hold.
            val idx = position - adapter.headerLayoutCount
            // Skips -1 (no position) and positions past the end of the item list.
            if (idx<0 || idx >=items.size) continue
            val post: FeedPost = items[idx] as FeedPost
            val postOwnerType = AUtil.getPostAuthorType(post)
            val postOwnerCid = AUtil.getPostAuthorUID(post)
            Crabalytics.logEvent(Crabalytics.Event.post_view, postOwnerType, postOwnerCid)
        }
    }
}
