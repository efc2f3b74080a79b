/*
 * Shows a two-column, paged grid of workplaces near the user's location and lets the user pick one
 * or go on to add a place. Location lookup comes from the GeoLocationFragment base, which calls
 * onLocationReady, and the presenter then drives this screen through the SelectWorkplaceView
 * methods. The list, swipe-refresh and location label are looked up by id on each call rather than
 * stored. While a location is being looked up, a coroutine animates dots after the location label;
 * hideLoading and onDestroyView cancel it. Each retry button either restarts the location request
 * or reloads the page, depending on which error is shown.
 */
package app.community2

import com.arellomobile.mvp.presenter.InjectPresenter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import search.PlaceSearchScreen
import app.resources.ResourceIds
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.extensions.views.BasePagingRecyclerView
import com.dorsatix.android.layers.GeoLocationFragment
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The fragment is its own load-more and item-click listener for the paging list, so scrolling near
 * the end and tapping a cell come back here.
 */
class SelectWorkplaceFragment :
    GeoLocationFragment(),
    SelectWorkplaceView,
    BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Null until the first showLoading call; once cancelled, it is replaced rather than restarted.
     */
    private var geoJob: Job? = null
    /**
     * Resolved lazily from the Kodein container and used here only to drop the cached location on
     * swipe-refresh.
     */
    private val locationService: ILocationService by App.kodein.instance()

    /**
     * Created by Moxy's injection, so it is in place before onViewCreated reads it.
     */
    @InjectPresenter
    lateinit var mPresenter: SelectWorkplacePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_workplace, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animation runs in GlobalScope, which is not tied to this view, so without this
        // cancel it would keep waking every 400 ms after the view is gone.
        geoJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<View>(ResourceIds.placeAddButton)!!.setOnClickListener { onPlaceAddClick() }
        val adapter = PlaceListAdapter()
        val layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        (this.view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).setUpAdapter(adapter, this, this, layoutManager)
        (this.view?.findViewById<View>(ResourceIds.swipeRefresh) as SwipeRefreshLayout).setOnRefreshListener { onRefreshLocation() }
        // A location request starts only when the presenter has no cached location.
        if (!mPresenter.hasCachedLocation()) {
            tryRequestGeo()
        }
    }

    /** GeoLocation Callbacks **/

    override fun onLocationReady() { mPresenter.requestGeoPosition() }

    /** View Implementation **/

    override fun showItems(list: List<PaginationItem>) {
        (view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).showItems(list)
        // An empty result still goes to the list first, and then an error frame with the
        // empty-list animation covers it; its retry asks for the location again.
        if (list.isEmpty()){
            showErrorFrame(
                ErrorResponse.Code.EMPTY_PLACES_LIST,
                returnToMainScreen = false,
                funcOnReply = { onEmptyListRetry() },
                animation = R.raw.empty_list
            )
        }
    }

    override fun showPageNumber(pageNumber: Int) = (view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).showPageNumber(pageNumber)

    override fun showError(error: ErrorResponse.Code) = (view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).showError(error)

    override fun showEmptyView() {
        (view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).showEmptyView()
        showLoadingFrame(message = getString(R.string.loading_nearest_places))
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        (view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).showFatalError(error)
        // AUTH_ERROR is the only code whose error frame returns to the main screen.
        val isAuthorized = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, returnToMainScreen = isAuthorized, funcOnReply = { onFailureRetry() })
    }

    override fun showContent() = hideProgress()

    override fun showRequestError(error: ErrorResponse.Code) {
        (view?.findViewById<View>(ResourceIds.locationText) as TextView).text = getString(R.string.looking_location_failed)
        // This overwrites the message on the passed code, so anything that reads that code later
        // sees the location-failure text. Its retry reloads the page instead of asking for the
        // location again.
        error.message = getString(R.string.looking_location_failed)
        showErrorFrame(error, returnToMainScreen = false, funcOnReply = { onRetryClick() })
    }

    override fun showEmptyState() {
        showLoadingFrame(message = getString(R.string.loading_nearest_places))
    }

    override fun showProgress() = showLoadingFrame()

    override fun showErrorState(error: ErrorResponse.Code) {
        val isAuthorized = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, returnToMainScreen = isAuthorized, funcOnReply = { onLocationErrorRetry() })
    }

    override fun showLoading2() {
        (view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).showLoading2()
        hideProgress()
    }

    @SuppressLint("SetTextI18n")
    override fun showLoading() {
        // An animation that is still running is kept, so repeated calls do not stack up
        // coroutines.
        if (geoJob == null || (geoJob?.isCancelled == true)) {
            // Animates up to three trailing dots after the looking text until the job is cancelled
            geoJob = GlobalScope.launch(Dispatchers.Main) {
                val lookingText = App.mContext.getString(R.string.looking_location)
                var dotsCounter = 0
                while (isActive){
                    // The counter goes 1, 2, 3, giving one, two and three dots, and resets to 0
                    // after the third delay. The cycle is therefore 1.2 s and restarts with one
                    // dot.
                    dotsCounter++
                    (view?.findViewById<View>(ResourceIds.locationText) as TextView?)?.text = lookingText + ".".repeat(dotsCounter)
                    delay(400)
                    if (dotsCounter == 3) {
                        dotsCounter = 0
                    }
                }
            }
        }
        // launch already started the job, so this start call has no effect on a running job.
        geoJob!!.start()
    }

    override fun hideLoading() {
        // Cancelling marks the job as cancelled, so the next showLoading launches a
        // fresh animation instead of reusing this one.
        geoJob?.cancel()
        (view?.findViewById<View>(ResourceIds.swipeRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
    }

    override fun showGeoCode(geoCode: GeoCodeMock) {
        (view?.findViewById<View>(ResourceIds.locationText) as TextView).text = geoCode.text
    }

    override fun onLoadMoreRequested() {
        // Loading the next page goes through loadNextPage on the presenter.
        mPresenter.loadNextPage()
    }

    fun showContent2() = hideProgress()

    override fun showProgress2() {}

    override fun hideProgress2() {}

    /**
     * showContent and showContent2 both end here, which closes the loading frame and the error
     * frame together.
     */
    override fun hideProgress() = hideLoadingAndErrorFrame()

    /** UI Callbacks **/

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position indexes the adapter's data directly; a cell whose item is not a Place would
        // throw on the cast.
        mPresenter.openSubmitRequestScreen(((this.view?.findViewById<View>(ResourceIds.placesList) as BasePagingRecyclerView).adapter as PlaceListAdapter).data[position] as Place)
    }

    private fun onEmptyListRetry() = tryRequestGeo()

    private fun onRefreshLocation() {
        // Clearing the cache first makes tryRequestGeo fetch a new location instead of reusing the
        // old one.
        locationService.clearCachedLocation()
        tryRequestGeo()
        (view?.findViewById<View>(ResourceIds.swipeRefresh) as SwipeRefreshLayout).isRefreshing = false
    }

    /**
     * Reloads the page without asking for the location again.
     */
    private fun onRetryClick() = mPresenter.loadPage()

    private fun onLocationErrorRetry() = tryRequestGeo()

    private fun onFailureRetry() = tryRequestGeo()

    /**
     * The router comes from the base fragment; the add button opens the place search screen.
     */
    private fun onPlaceAddClick() = router.navigateTo(PlaceSearchScreen())


}
