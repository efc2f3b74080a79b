/*
 * Shows place search as an overlay: a query field that asks the presenter for suggestions on every
 * edit, and a list of at most four geocode results with a progress bar and a suggest footer below
 * it. On first creation it requests location permission, then asks the presenter for the current
 * position and initial suggestions. The presenter calls back through PlaceEventListener to fill
 * the list, toggle the footer and report errors. Picking a result or tapping the backdrop leaves
 * through the router.
 */
package app.place.mvp

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.GeoLocationFragment
import com.dorsatix.android.layers.placesearch.SuggestFooterView
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.place_search_fragment.*
import org.kodein.di.generic.instance
import pub.devrel.easypermissions.EasyPermissions
import app.navigation.screens.PlaceScreen
import androidx.core.content.ContextCompat
import app.util2.dpToPx
import org.jetbrains.anko.backgroundColor

open class PlaceSearchFragment2: AbsLoadingAndErrorFragment(), PlaceEventListener, SuggestFooterView.OnFooterItemClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Must be assigned before onViewCreated runs, because a freshly created view calls
     * searchCurrentPosition and loadSuggests on it immediately.
     */
    lateinit var mPresenter: PlaceSearchPresenter

    /**
     * Resolved lazily from the app's Kodein container on first use; only onSecondOptionSelected
     * reads it.
     */
    private val prefs: IPrefs by App.appContext.instance()

    private var largeTransform: Transition = Slide(80)
    private var smallTransform: Transition = Slide(48)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.place_search_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the backdrop color that onViewCreated sets.
        root_layout.backgroundColor = 0
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        root_layout.backgroundColor = Color.parseColor("#99000000")

        // Any tap on the root layout that no child view consumes closes the screen.
        root_layout.setOnClickListener {
            router.exit()
        }
        // Posted so that focus and the forced keyboard request run after the view is attached to
        // the window.
        search_edit_text.post {
            search_edit_text.requestFocus()
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
        // A null bundle means a fresh creation rather than a restore, so the permission request
        // and the initial searches start once per screen and are not repeated after recreation.
        if (bundle == null) {
            // Without a context this returns from onViewCreated entirely, so the list and the
            // query watcher are not set up either.
            val context = context ?: return
            if (!EasyPermissions.hasPermissions(context, *GeoLocationFragment.getLocationPermissions())) {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.location_permission_request),
                    21394, *GeoLocationFragment.getLocationPermissions()
                )
            }
            // Called whether or not permission was just requested; onRequestPermissionsResult
            // calls it again once the user answers.
            mPresenter.searchCurrentPosition()
            // A null query asks the presenter for suggestions with no typed text.
            mPresenter.loadSuggests(null)
        }
        val llm = LinearLayoutManager(context)
        val itemDecoration =
            DividerItemDecoration(places_recycler_view.context, llm.orientation)
        itemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_gray_horizontal)!!)
        places_recycler_view.layoutManager = llm
        places_recycler_view.addItemDecoration(itemDecoration)
        val listAdapter = PlaceSearchAdapter(
            emptyList(),
            SuggestFooterView(requireContext()).apply {
                setupView(this@PlaceSearchFragment2)
            }
        )
        listAdapter.setOnItemClickListener(this)
        // The progress bar becomes the first footer child, which setupSearch and hideProgress
        // reach as getChildAt(0). The suggest footer view is passed to the adapter constructor
        // instead.
        listAdapter.addFooterView(context?.let {
            ProgressBar(it).apply {
                isIndeterminate = true
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                val lp = LinearLayout.LayoutParams(-1, -2)
                lp.gravity = Gravity.CENTER_HORIZONTAL
                lp.topMargin = context.dpToPx(8)
                lp.bottomMargin = context.dpToPx(8)
                this.layoutParams = lp
            }
        } ?: return)
        // Animates the progress bar's visibility changes inside the footer.
        listAdapter.footerLayout.layoutTransition = LayoutTransition()
        places_recycler_view.adapter = listAdapter
        // Nothing in this screen's presenter flow reaches setupSearch, so the query watcher is
        // installed here for each new view.
        setupSearch()
    }

    /**
     * Entering and leaving use two different Slide transitions, each created once per fragment
     * instance.
     */
    override val screenEnterTransition: Transition get() {
        return smallTransform
    }

    override val screenExitTransition: Transition get() {
        return largeTransform
    }

    /**
     * After the result is forwarded to EasyPermissions, the position search runs again whether or
     * not permission was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
        mPresenter.searchCurrentPosition()
    }

    override fun showError(errorCode: ErrorResponse.Code) {
        showErrorFrame(errorCode)
    }

    /**
     * Shows the progress bar and registers a watcher on the query field. Each call adds another
     * watcher, so calling it twice on one view would send every edit to loadSuggests twice.
     */
    override fun setupSearch() {
        val listAdapter = places_recycler_view?.adapter as? PlaceSearchAdapter ?: return
        listAdapter.footerLayout.getChildAt(0).visibility = View.VISIBLE
        search_edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after each edit, so typing "abc" issues three loadSuggests calls, one per
                // character.
                mPresenter.loadSuggests(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun showErrorToast(error: ErrorResponse.Code) {
        // Uses the message carried by the error code; nothing is shown while the fragment has no
        // activity.
        val text = error.message

        activity?.let {
            val toast = Toast.makeText(it, text, Toast.LENGTH_LONG)
            toast.show()
        }

    }

    override fun hideProgress() {
        // Hides the first footer child, which is the progress bar added in onViewCreated.
        val listAdapter = places_recycler_view.adapter as PlaceSearchAdapter
        listAdapter.footerLayout.getChildAt(0).visibility = View.GONE
    }

    /**
     * The first suggest-footer option opens PlaceScreen.
     */
    override fun onFirstOptionSelected() {
        router.navigateTo(PlaceScreen())
    }

    /**
     * The second option clears the stored current place before closing the search.
     */
    override fun onSecondOptionSelected() {
        prefs.CURRENT_PLACE = null
        router.exit()
    }

    override fun showContent() {
        hideLoadingAndErrorFrame()
    }

    /**
     * Replaces the list with at most the first four results, so ten geocodes show four and two
     * show two.
     */
    override fun showPlaces(placesList: List<GeoCodeMock>) {
        (places_recycler_view.adapter as PlaceSearchAdapter).setNewData(
            placesList.take(4)
        )
    }

    override fun showSuggestFooter() {
        // The safe cast returns early when the view is gone or its adapter is not yet set.
        val listAdapter = places_recycler_view?.adapter as? PlaceSearchAdapter ?: return
        listAdapter.getFooterView().show()
    }

    override fun hideSuggestFooter() {
        val listAdapter = places_recycler_view?.adapter as? PlaceSearchAdapter ?: return
        listAdapter.getFooterView().hide()
    }

    /**
     * This callback and the ones after it, up to onItemClick, do nothing in this screen.
     */
    override fun onRequestError(error: ErrorResponse.Code) {

    }

    override fun onEmptyResult() {

    }

    override fun onSearchEmpty() {
    }

    override fun onSearchCleared() {
    }

    override fun onPlacesLoaded(places: List<Place>, geoCode: GeoCodeMock) {
    }

    override fun onPlaceError(error: ErrorResponse.Code) {
    }

    override fun onGeoCodeSelected(geoCode: GeoCodeMock) {
    }

    /**
     * Looks up the clicked item in the adapter's current data and hands it to the presenter. It
     * then closes the search at once, without waiting for any reply.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val listAdapter = places_recycler_view?.adapter as? PlaceSearchAdapter ?: return
        mPresenter.selectPlace(listAdapter.data[position])
        router.exit()
    }

    /**
     * Only hides the loading and error frame; it does not navigate.
     */
    override fun goBack() {
        hideLoadingAndErrorFrame()
    }
}
