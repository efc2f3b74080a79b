/*
 * Shows a paged list of posts for a user wall, community wall or community news, driven by a
 * FeedListPresenter that calls back through the FeedListView methods. The presenter must be
 * assigned before onCreateView, which passes it the fragment's arguments. onViewCreated then
 * builds the RecyclerView, requests the first page if nothing is loaded yet, and sets the toolbar
 * title from the FEED_TYPE_EXTRA argument. Reaching the end of the list asks the presenter for the
 * next page, and showPageNumber reports how many rows arrived. A subscribe bell in the toolbar
 * follows the subscription state through setRefreshing, and showHeader swaps it for a header that
 * shows the owner's image.
 */
package app.feed.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.feed.SubscribeBellView
import com.dorsatix.android.layers.feed.SubscribeBellView.BellStatus.LOADING
import com.dorsatix.android.layers.feed.SubscribeBellView.BellStatus.OFF
import com.dorsatix.android.layers.feed.SubscribeBellView.BellStatus.ON
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import app.feed.CreatePostScreen
import app.feed.PostScreen
import app.feed.list.FeedListPresenter.FeedType
import app.util2.setupAdapter
import app.util2.loadGlideUrl
import app.util2.showToast
import app.feed.analytics.AnalyticsScrollListener
import app.feed.analytics.PostOwner
import kotlinx.android.synthetic.main.fragment_feed_list.*
import org.kodein.di.generic.instance

class FeedListFragment2 :
    AbsLoadingAndErrorFragment(),
    FeedListView,
    BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Both dependencies come from the app-wide Kodein container and are resolved on first use.
     */
    private val photoApi: IPhotoApi by App.kodein.instance()
    private val prefs: IPrefs by App.kodein.instance()

    /**
     * Must be set before the view is created, because onCreateView reads it straight away; an
     * unset lateinit throws.
     */
    lateinit var mPresenter: FeedListPresenter
    private lateinit var mSubscribeBellView: SubscribeBellView
    private lateinit var analyticsScrollAndViewListener: AnalyticsScrollListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_feed_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val feedAdapter = FeedListAdapter()
        recycler.adapter = feedAdapter
        // Returns early when the fragment has no context, which skips the rest of this setup.
        recycler.layoutManager = LinearLayoutManager(context ?: return)
        recycler.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        feedAdapter.setupAdapter(recycler, this)
        feedAdapter.setOnItemClickListener(this)

        // Loads the first page only when the presenter holds no posts yet, so a recreated
        // view keeps the presenter's existing data instead of fetching again.
        if (!mPresenter.isLoaded()) mPresenter.loadPage()

        // The argument holds the name of a FeedType constant; the !! throws if it is absent, and
        // valueOf throws if the name matches no constant.
        val feedType = FeedType.valueOf(arguments!!.getString("FEED_TYPE_EXTRA")!!)

        toolbar.title = when (feedType) {
            // Opening this fragment with FEED ends in NotImplementedError, so only the two wall
            // types and community news get a title.
            FeedType.FEED -> throw NotImplementedError()
            FeedType.USER_WALL -> getString(R.string.users_wall)
            FeedType.COMMUNITY_WALL -> getString(R.string.community_wall)
            FeedType.COMMUNITY_NEWS -> getString(R.string.community_news)
        }

        mSubscribeBellView = SubscribeBellView(context ?: return)

        analyticsScrollAndViewListener = AnalyticsScrollListener()
        recycler.addOnScrollListener(analyticsScrollAndViewListener)
    }

    /**
     * A null value means the state is still loading, so the bell shows LOADING and gets no click
     * listener and taps do nothing. true shows ON and a tap unsubscribes; false shows OFF and a
     * tap subscribes.
     */
    override fun setRefreshing(value: Boolean?) {

        val state = when (value) {
            null -> LOADING
            true -> ON
            false -> OFF
        }

        val listener = when (state) {
            LOADING -> null
            ON -> View.OnClickListener(::onUnsubscribeClick)
            OFF -> View.OnClickListener(::onSubscribeClick)
        }

        mSubscribeBellView.setStatus(state)

        mSubscribeBellView.setOnClickListener(listener)
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    /**
     * Every clicked row is cast to FeedPost, so any other PaginationItem type throws here.
     * Navigation goes through the presenter's analytics router.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter as FeedListAdapter
        mPresenter.analyticsRouter.navigateTo(
            PostScreen((adapter.data[position] as FeedPost).id, PostScreen.OpenSource.direct)
        )
    }

    override fun showItems(list: List<PaginationItem>) {
        (recycler.adapter as FeedListAdapter).setNewData(list)
        // The bell is set on the toolbar each time a list arrives, which replaces the null that
        // showHeader sets.
        toolbar.setCustomOptionView(mSubscribeBellView)
        if (list.isNotEmpty()) {
            // Posted so the RecyclerView lays out the new rows before the analytics listener
            // checks which ones are visible.
            recycler.post { triggerAnalyticsScroll() }
        }
    }

    /**
     * Puts the adapter's load-more footer in its failed state; rows already shown stay.
     */
    override fun showError(error: ErrorResponse.Code) {
        (recycler.adapter as FeedListAdapter).loadMoreFail()
    }

    override fun showEmptyView() {
        showLoadingFrame()
    }

    override fun showLoading2() {
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(value: Int) {
        val adapter = (recycler.adapter as FeedListAdapter)
        when {
            // Zero new rows means the last page was empty, so the adapter stops asking for more.
            value == 0 -> adapter.loadMoreEnd()

            else -> {
                // Assumes the new rows were already appended to adapter.data, so they are the last
                // value entries. With 30 items and value 10, rows 20 to 29 (after the header rows)
                // are announced as inserted.
                adapter.notifyItemRangeInserted(adapter.headerLayoutCount + adapter.data.size - value, value)
                // Resets the load-more state, so reaching the end again calls onLoadMoreRequested.
                adapter.loadMoreComplete()
            }
        }
    }

    override fun showHeader(owner: PostOwner) {
        val adapter = (recycler.adapter as FeedListAdapter)
        toolbar.setCustomOptionView(null)
        // Clearing first stops repeated calls from stacking headers. It also keeps the new header
        // at child index 0, which the click setup below uses.
        adapter.removeAllHeaderView()
        val headerContext = context ?: return
        adapter.addHeaderView(
            LayoutInflater.from(headerContext).inflate(R.layout.feed_list_head, adapter.headerLayout, false)
        )

        // The header gets tap handlers only when a user id is stored.
        if (prefs.USER_ID != null) {
            adapter.headerLayout.getChildAt(0).setOnClickListener(::onUserWallHeaderClick)
            adapter.headerLayout.findViewById<ImageView>(R.id.userAvatarSmall)
                .setOnClickListener(::onUserAvatarClick)
        }

        when {
            // The owner's photo, loaded by link from the photo API, comes first. An owner with no
            // photo but a place gets the place placeholder, and any other owner gets the user
            // placeholder.
            owner.photoId != null -> context?.run {
                Glide.with(this)
                    .loadGlideUrl(photoApi.getImageLink(owner.photoId))
                    .into(adapter.headerLayout.findViewById<CircleImageView>(R.id.icon))
            }
            owner.placeId != null -> context?.run {
                Glide.with(this)
                    .load(R.drawable.ic_place_ph)
                    .into(adapter.headerLayout.findViewById<CircleImageView>(R.id.icon))
            }
            else -> context?.run {
                Glide.with(this)
                    .load(R.drawable.ic_user_avatar_ph)
                    .into(adapter.headerLayout.findViewById<CircleImageView>(R.id.icon))
            }
        }
    }

    override fun showEmptyError(error: ErrorResponse.Code) {
        // The error is shown only as a toast, and the bell reloads its own state.
        showToast(error.message)
        mSubscribeBellView.refresh()
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        // Covers the content with the error frame; its retry loads again from the first page.
        showErrorFrame(error, false, ::onErrorRetryClick)
    }

    // Reports the currently visible items as if scrolling had just stopped.
    private fun triggerAnalyticsScroll() {
        analyticsScrollAndViewListener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE)
    }

    /**
     * This handler and the avatar handler open the same screen. USER_ID was non-null when
     * showHeader attached them.
     */
    private fun onUserWallHeaderClick(view: View) {
        mPresenter.analyticsRouter.navigateTo(
            CreatePostScreen(FeedType.USER_WALL, prefs.USER_ID!!, false)
        )
    }

    private fun onUserAvatarClick(view: View) {
        mPresenter.analyticsRouter.navigateTo(
            CreatePostScreen(FeedType.USER_WALL, prefs.USER_ID!!, false)
        )
    }

    private fun onSubscribeClick(view: View) {
        mPresenter.subscribe()
    }

    private fun onUnsubscribeClick(view: View) {
        mPresenter.unsubscribe()
    }

    private fun onErrorRetryClick(view: View) {
        mPresenter.loadPage()
    }
}
