/*
 * Shows community members in a two-column grid with load-more paging, driven by a paginated
 * presenter through the CommunityMembersView callbacks. setup must run first, because it stores
 * the presenter weakly, records the workplace and grouping options, and installs the adapter and
 * grid layout that every later callback casts and uses. showItems replaces all rows,
 * showPageNumber appends rows built from the tail of the presenter's list, and onLoadMoreRequested
 * asks the presenter for the next page. When a workplace is given and grouping is on, workplace
 * header rows spanning both columns precede their members. The subscribe callbacks find a row by
 * user id and update its loading and subscribed flags before redrawing just that row.
 */
package com.dorsatix.android.layers.participants

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.extensions.views.FrameFragmentRecyclerView
import com.dorsatix.android.layers.PaginatedPresenter
import com.dorsatix.android.medsestry.R
import app.util2.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import org.kodein.di.generic.instance
import app.participants.ParticipantItem as BaseParticipantModel
import app.participants.CommunityMembersView
import app.participants.ParticipantsAdapter
import app.ui.profile.UserProfileFragment
import app.router.AnalyticsRouter
import profile.ProfileOpenRequest
import java.lang.ref.WeakReference

class ParticipantsRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameFragmentRecyclerView(context, attrs, defStyleAttr), CommunityMembersView,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Resolved lazily from App's Kodein container and used only by onItemClick to open a profile.
     */
    private val mRouter: AnalyticsRouter by App.kodein.instance()

    /**
     * Read through get(), so a cleared reference makes onLoadMoreRequested do nothing and
     * showPageNumber return before touching the adapter. Any use before setup throws because the
     * property is lateinit.
     */
    private lateinit var mPresenter: WeakReference<PaginatedPresenter<ParticipantsResponse.Member, CommunityMembersView>>

    /**
     * Only has an effect when workplaceTitle is non-null, since both list builders skip header
     * logic for a null title.
     */
    private var groupByWorkplace: Boolean = false

    private var workplaceTitle: String? = null

    /**
     * Header rows have a null member, so the user-id match only ever finds member rows. If no row
     * matches, nothing changes.
     */
    override fun setSubscribed2(userId: String, isSubscribed: Boolean) {
        adapter as ParticipantsAdapter
        val participant =
                (adapter as ParticipantsAdapter).data.firstOrNull { it.member?.user?.id == userId }
        participant?.let {
            it.loading = false
            // Safe to force, because the predicate above only matched when member and user were
            // non-null.
            val member = participant.member!!
            member.user.subscribed = isSubscribed
            (adapter as ParticipantsAdapter).refreshNotifyItemChanged((adapter as ParticipantsAdapter).data.indexOf(it))
        }
    }

    override fun showEmptyView() = TODO("not implemented")

    /**
     * The list only feeds the BirthdaysTableView header, and the grid rows themselves are left as
     * they are.
     */
    override fun showMembers(list: List<ParticipantsResponse.Member>) {
        val participantsAdapter = adapter as ParticipantsAdapter
        val birthdaysTableView = BirthdaysTableView(context)
        birthdaysTableView.setupView(list)
        participantsAdapter.setHeaderView(birthdaysTableView)
    }

    /**
     * The toast is shown even when no row matches the user id.
     */
    override fun showSubscribeError(error: ErrorResponse.Code, userId: String) {
        adapter as ParticipantsAdapter
        val participant =
                (adapter as ParticipantsAdapter).data.firstOrNull { it.member?.user?.id == userId }
        participant?.loading = false
        participant?.let {
            (adapter as ParticipantsAdapter).refreshNotifyItemChanged((adapter as ParticipantsAdapter).data.indexOf(it))
        }
        context.showToast(error.message)
    }

    /**
     * Only flags the matching row as loading and redraws it. The row stays in the adapter.
     */
    override fun removeMember(userId: String) {
        adapter as ParticipantsAdapter
        val participant =
                (adapter as ParticipantsAdapter).data.firstOrNull { it.member?.user?.id == userId }
        participant?.let {
            it.loading = true
            (adapter as ParticipantsAdapter).refreshNotifyItemChanged((adapter as ParticipantsAdapter).data.indexOf(it))
        }
    }

    override fun showFatalError(error: ErrorResponse.Code) = TODO("not implemented")

    override fun showPageNumber(pageNumber: Int) {
        @Suppress("DeferredResultUnused")
        GlobalScope.async(Dispatchers.Main) {
            delay(100)
            val participantsAdapter = adapter as ParticipantsAdapter
            // Captured before the addAll so the inserted range starts at the old end, e.g. 20 rows
            // and no header view plus 8 new ones gives notifyItemRangeInserted(20, 8).
            val positionStart = participantsAdapter.data.size + participantsAdapter.headerLayoutCount
            // Each item is cast to Member, so any other PaginationItem type throws.
            val allItems = mPresenter.get()?.items?.map { it as ParticipantsResponse.Member } ?: return@async
            val items = arrayListOf<BaseParticipantModel>()
            // the newly loaded items are the last ones of the presenter's list
            for (member in allItems.takeLast(pageNumber)) {
                if (workplaceTitle == null) {
                    items.add(BaseParticipantModel(member))
                    continue
                }
                // Members without an organization title are grouped under the
                // workplace_not_defined string.
                val workplace = member.user.workOrganization?.title
                        ?: context.getString(R.string.workplace_not_defined)
                // Checks both the rows already shown and this batch. If page one already holds an
                // "Acme" header, a second-page Acme member is appended without a new header.
                if (groupByWorkplace
                        && participantsAdapter.data.none { it.header == workplace }
                        && items.none { it.header == workplace }) {
                    items.add(BaseParticipantModel(workplace))
                }
                items.add(BaseParticipantModel(member))
            }
            // Appending to data and notifying only the new range keeps the existing rows and their
            // state, unlike setNewData.
            participantsAdapter.data.addAll(items)
            participantsAdapter.notifyItemRangeInserted(positionStart, items.size)
            participantsAdapter.loadMoreComplete()
            // takeLast(0) yields nothing, so a zero pageNumber inserts no rows and ends load-more.
            if (pageNumber == 0) {
                participantsAdapter.loadMoreEnd()
            }
        }
    }

    override fun showLoading2() = TODO("not implemented")

    override fun showError(error: ErrorResponse.Code) {
        adapter as ParticipantsAdapter
        (adapter as ParticipantsAdapter).loadMoreFail()
    }

    override fun onLoadMoreRequested() {
        mPresenter.get()?.loadNextPage()
    }

    /**
     * Header dedup looks only at this batch, which is enough because setNewData replaces every
     * earlier row.
     */
    override fun showItems(list: List<PaginationItem>) {
        val participantsAdapter = adapter as ParticipantsAdapter
        val items = arrayListOf<BaseParticipantModel>()
        for (item in list) {
            val member = item as ParticipantsResponse.Member
            if (workplaceTitle == null) {
                items.add(BaseParticipantModel(member))
                continue
            }
            val workplace = member.user.workOrganization?.title
                    ?: context.getString(R.string.workplace_not_defined)
            // one header per workplace, before its first member
            if (groupByWorkplace && items.none { it.header == workplace }) {
                items.add(BaseParticipantModel(workplace))
            }
            items.add(BaseParticipantModel(member))
        }
        participantsAdapter.setNewData(items)
    }

    /**
     * Must run before any presenter callback or load-more request, since they read adapter and
     * mPresenter.
     */
    fun setup(
            onSubscribeBtnClicked: ParticipantsAdapter.Listener,
            presenter: PaginatedPresenter<ParticipantsResponse.Member, CommunityMembersView>,
            workplace: String? = null,
            groupByWorkplace: Boolean = false
    ) {
        mPresenter = WeakReference(presenter)
        this.groupByWorkplace = groupByWorkplace
        this.workplaceTitle = workplace
        val participantsAdapter = ParticipantsAdapter(
                context,
                onSubscribeBtnClicked
        ).apply {
            isFirstOnly(false)
            // This view serves both as the load-more listener and as the RecyclerView the adapter
            // attaches it to.
            setOnLoadMoreListener(this@ParticipantsRecyclerView, this@ParticipantsRecyclerView)
            // Makes the adapter request the next page while some rows remain below, instead of
            // only at the very last row.
            setPreLoadNumber(9)
            setOnItemClickListener(this@ParticipantsRecyclerView)
            setHeaderAndEmpty(false)
        }
        // Two columns, where the span lookup lets header rows take the full width.
        layoutManager =
                GridLayoutManager(context, 2).apply {
                    spanSizeLookup = GridSpanSizeLookup(participantsAdapter, this)
                }
        adapter = participantsAdapter
        clipToPadding = false
    }

    /**
     * A tap on a workplace header has no member, so it returns without navigating.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, index: Int) {
        val member = (adapter as ParticipantsAdapter)
                .data[index].member?.user ?: return
        mRouter.navigateTo(ProfileOpenRequest(member.id, workplaceTitle, UserProfileFragment.ProfileSection.community))
    }

    private class GridSpanSizeLookup(
            private val participantsAdapter: ParticipantsAdapter,
            private val manager: GridLayoutManager
    ) : GridLayoutManager.SpanSizeLookup() {

        // headers (item type 0) take the whole row
        override fun getSpanSize(position: Int): Int {
            // With spanCount 2, a member row fills one column and a header row fills both.
            return if (participantsAdapter.data[position].itemType != 0) {
                1
            } else {
                manager.spanCount
            }
        }
    }

}
