/*
 * Acts as the passive view of ServicesPresenter: pull-to-refresh, the retry frame and first
 * creation all call presenter.loadData, and the presenter answers through the CommunityListView
 * callbacks, each of which fills one part of the layout. Load and join failures cover the screen
 * with a retry frame, while general and delete failures only show a toast. Several callbacks carry
 * other meanings here: showNoInternet and hideLoading2 show and hide the add-workplace button,
 * showEmptyState and showContent toggle the workplace card's progress, and hideEmpty ends the
 * swipe spinner.
 */
package app.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.navigation.screens.SelectWorkPlaceStep
import app.util2.loadPhotoInto
import app.util2.showToast
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.places.GeoAddressHeaderView
import com.dorsatix.android.layers.services.EventsNearbyLayout
import com.dorsatix.android.layers.services.ServiceCategoriesView
import com.dorsatix.android.layers.services.ServiceWorkPlaceView
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import profile.ProfileOpenRequest

/**
 * Services home: place header, workplace card, category tiles, nearby events and neighbours.
 */
class ServicesFragment : AbsLoadingAndErrorFragment(), CommunityListView {

    /**
     * Has to be assigned before the view is created, because onViewCreated may call loadData at
     * once, and reading a lateinit before assignment throws.
     */
    lateinit var presenter: ServicesPresenter

    /**
     * Resolved from the app-wide Kodein container on first use; only showFollowSuccess reads it.
     */
    private val prefs: IPrefs by App.kodein.instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_services_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The swipe only starts a reload; hideEmpty or the retry frame turns the spinner off
        // later.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { presenter.loadData() }
        view.findViewById<View>(R.id.services_add_workplace_button).setOnClickListener {
            mRouter.navigateTo(SelectWorkPlaceStep())
        }
        // Skipped when restoring from saved state, so a recreated screen does not start a second
        // load on its own.
        if (savedInstanceState == null) presenter.loadData()
    }

    /**
     * Looked up on each call so it always targets the current view; requireView throws once the
     * view is destroyed.
     */
    private fun workplaceView() = requireView().findViewById<ServiceWorkPlaceView>(R.id.workplace_view)

    private fun stopRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    private fun showRetryFrame(error: ErrorResponse.Code) {
        // Stops the swipe spinner first, so it does not keep turning behind the error frame.
        stopRefreshing()
        // Auth errors set the frame's second flag; tapping the frame hides it and reloads.
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, View.OnClickListener {
            hideLoadingAndErrorFrame()
            presenter.loadData()
        })
    }

    override fun showLoading() {
        startLoading()
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun showRequestError(error: ErrorResponse.Code) = showRetryFrame(error)

    override fun showGeoCode(geoCode: GeoCodeMock) {
        requireView().findViewById<GeoAddressHeaderView>(R.id.services_geo_header).setAddressText(geoCode.text)
    }

    override fun showCommunities(communities: List<Community>) {
        requireView().findViewById<EventsNearbyLayout>(R.id.services_events_nearby).setupView(communities)
    }

    override fun updateCommunity(oldCommunity: Community, newCommunity: Community?) {
        // Made visible before binding; showFollowSuccess may hide it again later.
        workplaceView().visibility = View.VISIBLE
        workplaceView().bind(oldCommunity, newCommunity)
    }

    override fun showMembers(items: List<Profile>, count: Int) {
        val title = requireView().findViewById<TextView>(R.id.services_neighbours_title)
        val list = requireView().findViewById<LinearLayout>(R.id.services_neighbours_list)
        // Cleared first, so a repeated call replaces the rows instead of adding to them.
        list.removeAllViews()
        // The title hides only on an empty list, and count is the figure shown in it, which need
        // not equal items.size, e.g. 3 rows under a title for 12 neighbours.
        title.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        title.text = getString(R.string.services_neighbours_title, count)
        items.forEach { neighbour ->
            val line = layoutInflater.inflate(R.layout.profile_line, list, false)
            line.findViewById<TextView>(R.id.profile_name).text = neighbour.getFullName()
            // The avatar loads only when avatarId is set; otherwise the row keeps the default
            // image from its layout.
            neighbour.avatarId?.let { loadPhotoInto(line.findViewById<ImageView>(R.id.profile_image), it) }
            line.setOnClickListener { mRouter.navigateTo(ProfileOpenRequest(neighbour.id)) }
            list.addView(line)
        }
    }

    override fun showFollowSuccess() {
        // The card is hidden only when the stored user has no workplace id, and that includes the
        // case of no stored user.
        if (prefs.user?.workPlaceId == null) workplaceView().visibility = View.GONE
    }

    override fun showCategories(categories: List<ProviderCategory>) {
        requireView().findViewById<ServiceCategoriesView>(R.id.services_categories_view).setupView(categories)
    }

    override fun showEmpty() {}

    /**
     * hideEmpty is where a finished refresh turns off the swipe spinner.
     */
    override fun hideEmpty() = stopRefreshing()

    override fun showSuccess() {}

    override fun hideSuccess() {}

    override fun showLoadingMore() {}

    override fun hideLoadingMore() {}

    override fun showJoinSuccess() {}

    override fun showLeaveSuccess() {}

    override fun showDeleteSuccess() {}

    override fun closeScreen() {
        mRouter.exit()
    }

    override fun showError(error: ErrorResponse.Code) = showToast(error.message)

    override fun showJoinError(error: ErrorResponse.Code) = showRetryFrame(error)

    override fun showDeleteError(error: ErrorResponse.Code) = showToast(error.message)

    override fun hideRefresh() {}

    override fun hideProgress() {}

    override fun showNoInternet() {
        requireView().findViewById<View>(R.id.services_add_workplace_button).visibility = View.VISIBLE
    }

    override fun hideLoading2() {
        requireView().findViewById<View>(R.id.services_add_workplace_button).visibility = View.GONE
    }

    override fun showEmptyState() = workplaceView().showProgress()

    override fun showContent() = workplaceView().hideProgress()
}
