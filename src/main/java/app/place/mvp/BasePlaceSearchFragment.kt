/*
 * onViewCreated builds the suggestion list and sends every text change to presenter.loadSuggests,
 * plus one null query on first creation. Presenter callbacks are forwarded: suggestions replace
 * the list, found places go to the abstract showPlaces, and a chosen geocode goes to
 * onAddressFound. The loading callbacks map onto showLoading and hideLoading. The footer's first
 * option opens the map picker, and its second geocodes the current place.
 */
package app.place.mvp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.showToast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.placesearch.SuggestFooterView
import com.dorsatix.android.medsestry.R

/**
 * Address search for a form field: the typed text is geocoded into suggestions, the footer offers
 * picking on the map or taking the current location. Subclasses decide what a found address does.
 */
abstract class BasePlaceSearchFragment : AbsLoadingAndErrorFragment(), PlaceEventListener,
    BaseQuickAdapter.OnItemClickListener, SuggestFooterView.OnFooterItemClickListener {

    @InjectPresenter
    lateinit var presenter: PlaceSearchPresenter

    abstract fun onAddressFound(geoCode: GeoCodeMock)

    /**
     * Differs from the showPlaces override below by its parameter count: this one receives places
     * near a geocode, and that one receives the suggestion list.
     */
    abstract fun showPlaces(placeList: List<Place>, geoCode: GeoCodeMock)

    abstract fun onSelectOnMapClick()

    abstract fun showLoading()

    abstract fun hideLoading()

    abstract fun onRetryClick()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // Starts empty, and the footer gets this fragment as its click listener.
        val adapter = SuggestAdapter(emptyList(), SuggestFooterView(requireContext()).apply {
            setupView(this@BasePlaceSearchFragment)
        })
        adapter.setOnItemClickListener(this)
        recycler.adapter = adapter
        view.findViewById<EditText>(R.id.searchPlaceEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The whole text goes out on every edit, so each keystroke asks for fresh
                // suggestions.
                presenter.loadSuggests(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Restored instances skip this initial request.
        if (savedInstanceState == null) {
            presenter.loadSuggests(null)
        }
    }

    /**
     * Null when the view is gone or the adapter is not a SuggestAdapter, so the callbacks that use
     * it then do nothing.
     */
    private fun suggestAdapter() =
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? SuggestAdapter

    override fun onFirstOptionSelected() {
        onSelectOnMapClick()
    }

    override fun onSecondOptionSelected() {
        presenter.loadGeocodeFromCurPlace()
    }

    override fun showPlaces(placesList: List<GeoCodeMock>) {
        suggestAdapter()?.setNewData(placesList)
    }

    override fun onPlacesLoaded(places: List<Place>, geoCode: GeoCodeMock) {
        showPlaces(places, geoCode)
    }

    override fun onGeoCodeSelected(geoCode: GeoCodeMock) {
        onAddressFound(geoCode)
    }

    override fun onPlaceError(error: ErrorResponse.Code) {
        showError(error)
    }

    /**
     * Starting a search and clearing it both show the loading state; showContent and hideProgress
     * end it.
     */
    override fun setupSearch() {
        showLoading()
    }

    override fun showContent() {
        hideLoading()
    }

    override fun onSearchCleared() {
        showLoading()
    }

    override fun hideProgress() {
        hideLoading()
    }

    override fun showSuggestFooter() {
        suggestAdapter()?.footerView?.hideLoading()
    }

    override fun hideSuggestFooter() {
        suggestAdapter()?.footerView?.showLoading()
    }

    override fun showErrorToast(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun onRequestError(error: ErrorResponse.Code) {
    }

    override fun onEmptyResult() {
    }

    override fun onSearchEmpty() {
    }

    override fun goBack() {
    }
}
