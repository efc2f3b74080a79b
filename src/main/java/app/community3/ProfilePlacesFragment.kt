/*
 * Shows a paged list of communities and lets the user open one or join it. The presenter drives
 * the screen. It receives the fragment's arguments when the view is created and loads a page on
 * first show and on each load-more request. It then calls back the view methods here to show
 * items, loading states and error states. A join request marks the matching row as loading;
 * success or error clears that flag and redraws only that row. A join sends the cached location,
 * and communities that need extra fields open a joining form instead.
 */
package app.community3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.community.navigation.CommunityRoute
import app.community.navigation.JoiningRoute
import app.resources.ResourceIds
import com.cocoahero.android.geojson.Point
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.extensions.views.BasePagingRecyclerView
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.chad.library.adapter.base.BaseQuickAdapter
import org.kodein.di.TypeReference
import org.kodein.di.generic.instance

class ProfilePlacesFragment : AbsLoadingAndErrorFragment(),
    ProfilePlacesView,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener {

    // type token used to look up the location service in the DI container
    class LocationServiceType : TypeReference<ILocationService>()

    /**
     * Resolved lazily from App.di on first access, which happens on the first subscribe-button
     * tap.
     */
    private val locationService: ILocationService by App.di.instance()

    /**
     * Must be assigned before onCreateView, which uses it first; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: ProfilePlacesPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments reach the presenter before onViewCreated can start any load.
        mPresenter.syncArguments(this)
        return inflater.inflate(
            R.layout.fragment_profile_places,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ProfilePlacesAdapter()
        // The fragment receives taps on whole rows and on child views (onItemChildClick) through the
        // adapter.
        adapter.setOnItemChildClickListener(this)
        (this.view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).setup(
            adapter,
            this,
            this
        )

        // A presenter that reports itself loaded isn't asked for a page again, so a re-created
        // view does not start a new request.
        if (!mPresenter.isLoaded())
            mPresenter.loadPage()
    }

    /**
     * Like the other view callbacks, this needs the fragment's view to exist, because a null view
     * makes the cast to BasePagingRecyclerView throw.
     */
    override fun showItems(list: List<PaginationItem>) {
        (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).showItems(list)
        // The empty list still goes to the recycler first. The error frame then covers it with the
        // empty-list animation and a retry that calls loadPage.
        if (list.isEmpty()) {
            showErrorFrame(ErrorResponse.Code.EMPTY_PROFILE_PLACES_LIST, false, funcOnReply = {
                mPresenter.loadPage()
            }, animation = R.raw.empty_list)
        }
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun showEmptyView() {
        (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).showEmptyView()
        // The recycler's empty view is paired with the fragment's loading frame.
        showLoadingFrame()
    }

    override fun showLoading2() {
        (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).showLoading2()
        // Hides any loading or error frame so that only the recycler's own loading state shows.
        hideLoadingAndErrorFrame()
    }

    /**
     * A non-fatal error is shown only inside the recycler, with no frame.
     */
    override fun showError(error: ErrorResponse.Code) {
        (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).showError(error)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).showFatalError(error)
        // The retry starts the reload and hides the frame at once, without waiting for the result.
        showErrorFrame(error, false, funcOnReply = {
            mPresenter.loadPage()
            hideLoadingAndErrorFrame()
        })
    }

    override fun showJoinSuccess(communityId: String) {
        val adapter = (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).adapter as ProfilePlacesAdapter
        // The row is found by community id. Each item is cast, so a non-wrapper item throws, and
        // if no row matches, nothing changes.
        val place = adapter.data.find {
            it as CommunityWrapper
            it.community?.id == communityId
        }

        if (place != null) {
            place as CommunityWrapper
            place.isSubscribeLoading = false
            // Status is set locally to CONFIRMED, so the row shows the join without reloading the
            // page; !! throws if the matched wrapper's community became null.
            place.community!!.memberStatus = Community.MemberStatus.CONFIRMED
            // notifyItemChanged re-runs the adapter's convert for this row only, which redraws the
            // button and progress bar from the updated fields.
            adapter.notifyItemChanged(adapter.data.indexOf(place))
        }
    }

    override fun showPageNumber(pageNumber: Int) {
        (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).showPageNumber(pageNumber)
    }

    override fun showJoinProgress(communityId: String) {
        val adapter = (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).adapter as ProfilePlacesAdapter
        val place = adapter.data.find {
            it as CommunityWrapper
            it.community?.id == communityId
        }

        if (place != null) {
            place as CommunityWrapper
            // With the flag set, the rebind shows the progress bar and hides the subscribe button
            // until success or error clears it.
            place.isSubscribeLoading = true
            adapter.notifyItemChanged(adapter.data.indexOf(place))
        }
    }

    override fun showJoinError(communityId: String, error: ErrorResponse.Code) {
        val adapter = (view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).adapter as ProfilePlacesAdapter
        val place = adapter.data.find {
            it as CommunityWrapper
            it.community?.id == communityId
        }

        if (place != null) {
            place as CommunityWrapper
            // An error only clears the loading flag and leaves memberStatus as it was, so the
            // button goes back to its state before the tap.
            place.isSubscribeLoading = false
            adapter.notifyItemChanged(adapter.data.indexOf(place))
        }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
    // position indexes the adapter's data list directly, so it must be within that list.
    val item = (this.view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).run {
            (this.adapter as ProfilePlacesAdapter).data[position]
        } as CommunityWrapper
        // The tapped wrapper must hold a community, otherwise !! throws NullPointerException.
        router.navigateTo(
            CommunityRoute(
                item.community!!.id,
                communityType = item.community!!.communityType,
                title = item.community!!.title
            )
        )
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.subscribe_list_btn -> {
                val item = (this.view?.findViewById<View>(ResourceIds.recycler) as BasePagingRecyclerView).run {
                    (this.adapter as ProfilePlacesAdapter).data[position]
                } as CommunityWrapper

                var userLocation = locationService.getCachedLocation()
                // Without a cached location, the coordinates 0.0, 0.0 are sent to the form or to
                // the presenter.
                if (userLocation == null) userLocation = Point(0.0, 0.0)

                // communities that need additional fields are joined through a form
                if (item.community!!.needAdditionalField == true)
                    // A null needAdditionalField takes the else branch, so the community is joined
                    // directly through the presenter.
                    router.navigateTo(
                        JoiningRoute(
                            item.community!!.id,
                            item.community!!.title,
                            userLocation.position.latitude,
                            userLocation.position.longitude,
                            false
                        )
                    )
                else
                    mPresenter.joinOpenCommunity(item.community!!, userLocation)
            }
        }
    }
}
