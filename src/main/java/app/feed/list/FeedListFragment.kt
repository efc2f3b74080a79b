/*
 * Shows a paginated feed whose presenter drives it through the FeedListView callbacks. mPresenter
 * must be assigned before onCreateView, which syncs arguments into it. The adapter is stored only
 * on the RecyclerView and looked up again in each callback. Scrolling to the end calls
 * onLoadMoreRequested, which asks the presenter for the next page. The presenter answers with
 * showItems for the full list, then showPageNumber with the count of appended items, or showError
 * when a page fails.
 */
package app.feed.list

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import app.feed.analytics.AnalyticsScrollListener
import app.feed.analytics.PostOwner
import app.feed.CreatePostScreen
import app.feed.PostScreen
import app.resources.ResourceIds
import app.util2.loadGlideUrl
import app.util2.setupAdapter
import org.kodein.di.generic.instance
import com.chad.library.adapter.base.BaseQuickAdapter

class FeedListFragment :
    AbsLoadingAndErrorFragment(),
    FeedListView,  BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    lateinit var mPresenter: FeedListPresenter

    private val photoApi: IPhotoApi by App.kodein.instance()
    private val prefs: IPrefs by App.kodein.instance()

    private lateinit var analyticsScrollAndViewListener: AnalyticsScrollListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter.syncArguments(this)

        return inflater.inflate(R.layout.fragment_feed_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transition is cleared while the toolbar is hidden so that change is not animated,
        // then a fresh LayoutTransition covers later changes.
        requireView().findViewById<ConstraintLayout>(ResourceIds.rootLayout).layoutTransition = null
        requireView().findViewById<ThemeGoBackToolbar>(ResourceIds.toolbar).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ResourceIds.rootLayout).layoutTransition = LayoutTransition()
        // Set adapter
        val adapter = FeedListAdapter()
        requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter = adapter

        // Setup RecyclerView
        requireView().findViewById<RecyclerView>(ResourceIds.recycler).layoutManager = LinearLayoutManager(context ?: return)
        requireView().findViewById<RecyclerView>(ResourceIds.recycler).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // Attach listeners
        adapter.setupAdapter(requireView().findViewById<RecyclerView>(ResourceIds.recycler), this)
        adapter.setOnItemClickListener(this)

        // The first page is requested only when the presenter does not report data as already
        // loaded, so recreating the view does not reload it.
        if (!mPresenter.isLoaded()) {
            mPresenter.loadPage()
        }

        // The analytics listener is made after the first load request; showItems reads it only
        // inside a posted callback.
        analyticsScrollAndViewListener = AnalyticsScrollListener()
        requireView().findViewById<RecyclerView>(ResourceIds.recycler).addOnScrollListener(analyticsScrollAndViewListener)
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    /**
     * The clicked item is cast to FeedPost, and its id opens the post screen with the direct open
     * source.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val adapter = adapter as FeedListAdapter
        val id = (adapter.data[position] as FeedPost).id
        router.navigateTo(PostScreen(id, PostScreen.OpenSource.direct))
    }

    /**
     * A failed page is shown as a failed load-more footer, not as a full-screen error.
     */
    override fun showError(error: ErrorResponse.Code) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        adapter.loadMoreFail()
    }

    override fun showEmptyError(error: ErrorResponse.Code) {
    }

    /**
     * The empty state shows the loading frame.
     */
    override fun showEmptyView() {
        showLoadingFrame()
    }

    /**
     * Hides both the loading and the error frames.
     */
    override fun showLoading2() {
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(pageNumber: Int) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        // Zero new items ends pagination, so the adapter stops asking for more.
        if (pageNumber == 0) {
            adapter.loadMoreEnd()
        } else {
            // The last pageNumber items are taken as newly appended; with 30 items and 10 new
            // ones, rows 20 to 29 are inserted (after the header rows).
            adapter.notifyItemRangeInserted(adapter.headerLayoutCount + adapter.data.size - pageNumber, pageNumber)
            // The footer is reset so the next scroll to the end can trigger another load.
            adapter.loadMoreComplete()
        }
    }

    override fun setRefreshing(refreshing: Boolean?) {
    }

    /**
     * The header is rebuilt on every call, and removing the old one first keeps only one header.
     */
    override fun showHeader(owner: PostOwner) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        adapter.removeAllHeaderView()
        adapter.addHeaderView(LayoutInflater.from(context ?: return)
            .inflate(R.layout.feed_list_head, adapter.headerLayout, false))
        // Tapping the header's first child opens post creation for the feed, and only when a user
        // id is stored.
        adapter.headerLayout.getChildAt(0).setOnClickListener {
            prefs.USER_ID?.let {
                router.navigateTo(CreatePostScreen(FeedListPresenter.FeedType.FEED, it))
            }
        }
        // The header button opens the same screen with the extra true flag.
        adapter.headerLayout.findViewById<ImageView>(ResourceIds.headerButton).setOnClickListener {
            prefs.USER_ID?.let {
                router.navigateTo(CreatePostScreen(FeedListPresenter.FeedType.FEED, it, true))
            }
        }
        // The avatar uses the owner's image when present, else the place placeholder when a
        // placeholder id is set, else the user placeholder; with no context it returns before
        // loading any.
        if (owner.imageId != null)
            Glide.with(context ?: return).loadGlideUrl(
                photoApi.getImageLink(owner.imageId)
            ).into(adapter.headerLayout.findViewById<CircleImageView>(ResourceIds.headerAvatar))
        else if (owner.placeId != null) {
            Glide.with(context ?: return)
                .load(R.drawable.ic_place_ph)
                .into(adapter.headerLayout.findViewById<CircleImageView>(ResourceIds.headerAvatar))
        } else {
            Glide.with(context ?: return)
                .load(R.drawable.ic_user_avatar_ph)
                .into(adapter.headerLayout.findViewById<CircleImageView>(ResourceIds.headerAvatar))
        }
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        // The fatal error frame's retry reloads from the first page.
        showErrorFrame(error, false, { mPresenter.loadPage() })
    }

    override fun showItems(list: List<PaginationItem>) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        // setNewData replaces the whole list rather than appending to it.
        adapter.setNewData(list)

        if (list.isNotEmpty()) {
            // The call is posted so it runs after the new rows are laid out, reporting an idle
            // scroll state so the analytics listener sees the visible rows; it is skipped if the
            // view is gone by then.
            requireView().findViewById<RecyclerView>(ResourceIds.recycler).post { analyticsScrollAndViewListener.onScrollStateChanged(view?.findViewById<RecyclerView>(ResourceIds.recycler) ?: return@post,
                RecyclerView.SCROLL_STATE_IDLE
            ) }
        }
    }

}
