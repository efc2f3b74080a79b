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
import app.analytics.AnalyticsScrollListener
import app.analytics.PostOwner
import app.feed.CreatePostScreen
import app.feed.PostScreen
import app.resources.ResourceIds
import app.util2.PhotoImageLoader
import app.util2.RecyclerPagination
import org.kodein.di.generic.instance
import y3.b_2

/**
 * Hosts the paginated feed list; the presenter must be set before the view is created.
 */
class FeedListFragment :
    AbsLoadingAndErrorFragment(),
    FeedListView,  b_2.i_2,
        b_2.g_2 {

    lateinit var mPresenter: FeedListPresenter

    private val photoApi: IPhotoApi by App.kodein.instance()
    private val prefs: IPrefs by App.kodein.instance()

    private lateinit var analyticsScrollAndViewListener: AnalyticsScrollListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is attached before inflation, so it may call back before the views exist.
        mPresenter.attachView(this)

        return inflater.inflate(R.layout.fragment_feed_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layout transitions are off while the toolbar is hidden, so hiding it is not animated,
        // then turned back on.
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
        RecyclerPagination.attach(adapter, requireView().findViewById<RecyclerView>(ResourceIds.recycler), this)
        adapter.v0(this)

        // A presenter that already holds data is not asked to load again when the view is
        // recreated.
        if (!mPresenter.isLoaded()) {
            mPresenter.loadPage()
        }

        analyticsScrollAndViewListener = AnalyticsScrollListener()
        requireView().findViewById<RecyclerView>(ResourceIds.recycler).addOnScrollListener(analyticsScrollAndViewListener)
    }

    override fun I1() {
        // Pull to refresh or pagination reset clears presenter state so loading starts again from
        // the first page.
        mPresenter.resetState()
    }

    override fun L1(adapter: b_2<*, *>?, view: View?, position: Int) {
        val adapter = adapter as FeedListAdapter
        // The position is assumed to index straight into the adapter's data, and that item must be
        // a FeedPost.
        val id = (adapter.u()[position] as FeedPost).id
        router.navigate(PostScreen(id, PostScreen.OpenSource.direct))
    }

    override fun showError(error: ErrorResponse.Code) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        adapter.X()
    }

    override fun showEmptyError(error: ErrorResponse.Code) {
    }

    override fun showEmptyView() {
        showEmptyFrame()
    }

    override fun showLoading2() {
        hideLoadingAndErrorFrame2()
    }

    override fun showPageNumber(pageNumber: Int) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        if (pageNumber == 0) {
            // A zero-sized page means nothing more to load.
            adapter.V()
        } else {
            // The last pageNumber items are taken as newly appended; with 30 items and 10 new
            // ones, rows 20 to 29 are inserted.
            adapter.notifyItemRangeInserted(adapter.u().size - pageNumber, pageNumber)
            adapter.U()
        }
    }

    override fun setRefreshing(refreshing: Boolean?) {
    }

    override fun showHeader(owner: PostOwner) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        adapter.h0()
        adapter.j(LayoutInflater.from(context ?: return)
            .inflate(R.layout.feed_list_head, adapter.B(), false))
        // The first child of the header container is the inflated header, so this must follow
        // adding it.
        adapter.B().getChildAt(0).setOnClickListener {
            // Navigation only happens for a signed-in user; with no USER_ID the tap does nothing.
            prefs.USER_ID?.let {
                router.navigate(CreatePostScreen(FeedListPresenter.FeedType.FEED, it))
            }
        }
        adapter.B().findViewById<ImageView>(ResourceIds.headerButton).setOnClickListener {
            prefs.USER_ID?.let {
                router.navigate(CreatePostScreen(FeedListPresenter.FeedType.FEED, it, true))
            }
        }
        // Avatar source order: owner image first, then a place placeholder, else a user
        // placeholder.
        if (owner.imageId != null)
            PhotoImageLoader.loadImageLink(
                Glide.with(context ?: return),
                photoApi.getImageLink(owner.imageId)
            ).into(adapter.B().findViewById<CircleImageView>(ResourceIds.headerAvatar))
        else if (owner.placeId != null) {
            Glide.with(context ?: return)
                .load(R.drawable.ic_place_ph)
                .into(adapter.B().findViewById<CircleImageView>(ResourceIds.headerAvatar))
        } else {
            Glide.with(context ?: return)
                .load(R.drawable.ic_user_avatar_ph)
                .into(adapter.B().findViewById<CircleImageView>(ResourceIds.headerAvatar))
        }
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        showErrorFrame(error, false, { mPresenter.loadPage() })
    }

    override fun showItems(list: List<PaginationItem>) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler).adapter as FeedListAdapter
        // The analytics listener gets an idle scroll event after layout so items visible without
        // scrolling are still counted.
        adapter.s0(list)

        if (list.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(ResourceIds.recycler).post { analyticsScrollAndViewListener.onScrollStateChanged(requireView().findViewById<RecyclerView>(ResourceIds.recycler),
                RecyclerView.SCROLL_STATE_IDLE
            ) }
        }
    }

}
