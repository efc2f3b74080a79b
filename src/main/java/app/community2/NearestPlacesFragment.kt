/*
 * Shows places near the device in a two-column paged grid and keeps that list in step with a
 * location-lookup animation. When the location is ready, the fragment asks the presenter for a geo
 * position. The CommunityListView callbacks below then update the UI and a set of shared flags.
 * isListFinished acts as a gate: the coroutines in showEmptyView and showItems poll it until the
 * location animation has finished. The flags are saved and restored when the fragment is
 * recreated. Coroutines run in GlobalScope on the main dispatcher, and the two jobs kept in fields
 * are cancelled in onDestroyView.
 */
package app.community2

import com.arellomobile.mvp.presenter.InjectPresenter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.layers.GeoLocationFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_places_nearest.*
import kotlinx.android.synthetic.main.fragment_places_nearest.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import search.PlaceSearchScreen

class NearestPlacesFragment :
    GeoLocationFragment(),
    CommunityListView,
    BaseQuickAdapter.RequestLoadMoreListener {

    @InjectPresenter
    lateinit var mPresenter: PlacesPresenter
    private val locationService: ILocationService by App.appContext.instance()

    /**
     * Set by showProgress and cleared by hideProgress; after a restore with a known location, it
     * makes the fragment show the progress again.
     */
    private var isLocationLoading: Boolean = false
    /**
     * Set by showEmptyView and cleared by showLoading2; after a restore with a known location, it
     * forces isListFinished and shows the empty view again.
     */
    private var isPlacesLoading: Boolean = false
    /**
     * Gate polled by the showEmptyView and showItems coroutines; it is reset by showProgress and
     * set by showContent or by the hideProgress listener once the animation reaches fraction 1.
     */
    private var isListFinished: Boolean = false
    /**
     * Set when showEmptyView starts the glow animation and cleared once items are shown.
     */
    private var isPstLoaded: Boolean = false
    /**
     * Dot animation job from showLoading, cancelled in hideLoading and onDestroyView.
     */
    private var geoPlaceJob: Job? = null
    private var showItemsJob: Job? = null

    override fun onLocationReady() {
        mPresenter.requestGeoPosition()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no saved bundle, every flag starts as false.
        isLocationLoading = savedInstanceState?.getBoolean(IS_LOCATION_LOADING_EXTRA) ?: false
        isPlacesLoading = savedInstanceState?.getBoolean(IS_PLACES_LOADING_EXTRA) ?: false
        isListFinished = savedInstanceState?.getBoolean(LFIN_EXTRA) ?: false
        isPstLoaded = savedInstanceState?.getBoolean(PST_EXTRA) ?: false
        return inflater.inflate(R.layout.fragment_places_nearest, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        geoPlaceJob?.cancel()
        showItemsJob?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(IS_LOCATION_LOADING_EXTRA, isLocationLoading)
        outState.putBoolean(IS_PLACES_LOADING_EXTRA, isPlacesLoading)
        outState.putBoolean(PST_EXTRA, isPstLoaded)
        outState.putBoolean(LFIN_EXTRA, isListFinished)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.toolbar_edit_text_container.toolbar_background_button.visibility = View.GONE
        view.toolbar_edit_text_container.setOnClickListener {
            router.navigateTo(PlaceSearchScreen())
        }

        val adapter = PlaceListAdapter()
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        view.list.setUpAdapter(adapter, PlaceClickListener(), this, layoutManager)

        view.refresh.setOnRefreshListener {
            // Pull-to-refresh drops the cached location so that a new one is looked up; the
            // spinner is dismissed at once instead of waiting for the request.
            locationService.clearCachedLocation()
            tryRequestGeo()
            view.refresh.isRefreshing = false
        }

        // Without a location a new request starts; otherwise the restored flags choose which state
        // to show again.
        if (mPresenter.hasLocation().not()) {
            tryRequestGeo()
        } else {
            when {
                isLocationLoading -> this.showProgress()
                isPlacesLoading -> {
                    // Opens the gate so the showEmptyView coroutine does not wait for an animation
                    // that is not replaying.
                    isListFinished = true
                    this.showEmptyView()
                }
                else -> view.list.visibility = View.VISIBLE
            }
        }
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        list.showFatalError(error)
        // An auth error makes the error frame return to the main screen; its retry action repeats
        // the geo request.
        val logout =  error === ErrorResponse.Code.AUTH_ERROR
        this.showErrorFrame(error, returnToMainScreen = logout, { tryRequestGeo() })
    }

    override fun showEmptyView() {
        isPlacesLoading = true
        GlobalScope.launch(Dispatchers.Main) {
            list.showEmptyView()
            // Wait until the location animation has finished
            while (isListFinished.not()) {
                delay(10)
            }
            // The glow animation starts only if no error action button is visible and the fragment
            // still has a context.
            if (isActionButtonVisible().not() && context != null) {
                startLoading(R.raw.glow_loading, message = getString(R.string.loading_nearest_places))
                isPstLoaded = true
            }
        }
    }

    override fun showItems(list: List<PaginationItem>) {
        showItemsJob = GlobalScope.launch(Dispatchers.Main) {
            // An empty result skips the wait and shows the empty-places error frame at once; a
            // non-empty result waits, checking every 100 ms, until the location animation
            // finishes.
            while (isListFinished.not() && list.isEmpty().not()) {
                delay(100)
            }
            this@NearestPlacesFragment.list.showItems(list)
            hideLoadingAndErrorFrame()
            // The null-checked calls skip the visibility update if the view is already gone.
            val rcv = view?.list
            if (rcv?.visibility != View.VISIBLE) {
                rcv?.visibility = View.VISIBLE
            }
            isPstLoaded = false
            if (list.isEmpty()) {
                this@NearestPlacesFragment.showErrorFrame(
                    ErrorResponse.Code.EMPTY_PLACES_LIST,
                    false,
                    { tryRequestGeo() },
                    animation = R.raw.empty_list
                )
            }
        }
    }

    override fun showEmptyState() {
        this.setProgressRange(null, 1f)
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadMore()
    }

    @SuppressLint("SetTextI18n")
    override fun showLoading() {
        // A new job is created only if none exists or the last one was cancelled, so repeated
        // calls do not stack animations.
        if (geoPlaceJob == null || geoPlaceJob!!.isCancelled) {
            geoPlaceJob = GlobalScope.launch(Dispatchers.Main) {
                val loading = App.mContext.getString(R.string.looking_location)
                var dots = 0
                // Animates one to three trailing dots while the job is active
                while (this.isActive) {
                    dots++
                    view?.toolbar_edit_text?.text = loading + ".".repeat(dots)
                    delay(400L)
                    // dots runs 1, 2, 3 and is then reset to 0, so the text cycles through one,
                    // two and three dots every 400 ms.
                    if (dots == 3) {
                        dots = 0
                    }
                }
            }
        }
        geoPlaceJob!!.start()
    }

    override fun hideLoading() {
        geoPlaceJob?.cancel()
        view?.refresh?.isRefreshing = false
    }

    override fun showRequestError(error: ErrorResponse.Code) {
        toolbar_edit_text.text = getString(R.string.looking_location_failed)
        // The error's message is replaced with the location-failure text, and retry goes through
        // the presenter's retryLoading rather than tryRequestGeo.
        error.message = getString(R.string.looking_location_failed)
        this.showErrorFrame(
            error = error,
            returnToMainScreen = false,
            { mPresenter.retryLoading() }
        )
    }

    override fun showProgress() {
        // Closing the gate here makes list coroutines wait until this location animation, run
        // between progress 0.2 and 0.7, completes.
        isLocationLoading = true
        isListFinished = false
        startLoading(
            R.raw.location,
            progressStart = 0.2f,
            progressEnd = 0.7f,
            message = getString(R.string.loading_determine_location)
        )
    }

    override fun hideProgress() {
        isLocationLoading = false
        // When the animation reaches fraction 1, a visible error action button leaves the frame
        // and listener in place; otherwise the frame is hidden, waiting coroutines are released
        // and the listener removes itself.
        setProgressListener {
            if (it.animatedFraction == 1f) {
                if (isActionButtonVisible()) {
                    return@setProgressListener
                }
                hideLoadingAndErrorFrame()
                isListFinished = true
                this.removeProgressListener()
            }
        }
    }

    override fun showGeoCode(geoCode: GeoCodeMock) {
        toolbar_edit_text.text = geoCode.text
    }

    override fun showError(error: ErrorResponse.Code) {
        list.showError(error)
    }

    override fun showLoading2() {
        list.showLoading2()
        // Clearing the flag stops a restored view from showing the empty view again.
        isPlacesLoading = false
    }

    override fun showContent() {
        isListFinished = true
        hideLoadingAndErrorFrame()
    }

    override fun showErrorState(error: ErrorResponse.Code) {
        // Progress jumps to its end before the error frame appears.
        this.setProgress(1f)
        val logout =  error === ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, returnToMainScreen = logout, { tryRequestGeo() })
    }

    override fun showPageNumber(page: Int) {
        list.showPageNumber(page)
    }

    companion object {
        /**
         * Bundle keys for the four state flags saved in onSaveInstanceState.
         */
        private const val IS_LOCATION_LOADING_EXTRA = "IS_LOCATION_LOADING_EXTRA"
        private const val IS_PLACES_LOADING_EXTRA = "IS_PLACES_LOADING_EXTRA"
        private const val LFIN_EXTRA = "LFIN_EXTRA"
        private const val PST_EXTRA = "PST_EXTRA"
    }
}
