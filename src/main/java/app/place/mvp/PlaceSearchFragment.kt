/*
 * Address search screen: the base class and presenter supply suggestions, and this fragment
 * decides what a tapped one leads to. A suggestion with a house number is either sent straight
 * back as the result or, when a local address is needed, used to load places by geocode. A
 * suggestion without one is written back into the search box for the user to complete. Places are
 * offered in a list dialog that navigates to GeoPlaceScreen, and an empty list falls back to the
 * geocode itself. The address callback is held by both fragment and presenter, and onCreateView
 * copies it to whichever side lacks it.
 */
package app.place.mvp

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util2.KeyboardPaddingHelper
import androidx.transition.Slide
import androidx.transition.Transition
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.medsestry.R
import fields.presenter.FieldSelection.AddressSelectCallback
import app.router.AnalyticsRouter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.support.v4.alert
import app.navigation.screens.GeoPlaceScreen
import app.navigation.screens.SelectAddressOnMapScreen
import timer.delay
import com.chad.library.adapter.base.BaseQuickAdapter

class PlaceSearchFragment : BasePlaceSearchFragment() {
    
    /**
     * Returned by screenEnterTransition: the screen slides in from the end edge.
     */
    private var primaryLayout: Transition = Slide(Gravity.END)
    /**
     * Nothing in this class assigns it, so screenExitTransition returns null.
     */
    private var secondaryLayout: Transition? = null
    /**
     * Set by newInstance or copied from the presenter in onCreateView. showPlaces reads it
     * directly, so it must be set by then or the lateinit read throws.
     */
    private lateinit var callback: AddressSelectCallback
    
    /**
     * Same two steps as the empty-list branch of showPlaces and the direct-result branch of
     * onItemClick: send the result, then clear the fields anchor.
     */
    override fun onAddressFound(geoCode: GeoCodeMock) {
        presenter.sendResult(geoCode)
        router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR)
    }

    override fun showPlaces(placeList: List<Place>, geoCode: GeoCodeMock) {
        // With no places to choose from, the geocode itself becomes the result.
        if (placeList.isEmpty()) {
            presenter.sendResult(geoCode)
            router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR)
        } else {
            // Keys written by newInstance; the !! throws if the fragment was built without those
            // arguments.
            val fieldId = arguments!!.getString("FIELD_ID")!!
            val selectCurrentIfEmpty = arguments!!.getBoolean("SELECT_CURRENT_IF_EMPTY_EXTRA")

            // Posted to the view's message queue, so the keyboard is hidden after the current work
            // rather than immediately.
            view!!.post { hideKeyboard() }
            // With no context (fragment detached) no dialog is shown.
            context?.let {
                // Titles are mapped in list order, so the tapped index points back into placeList:
                // tapping the second title sends placeList[1].id and placeList[1].title.
                MaterialDialog(it)
                        .listItems(items = placeList.map { it.title }) { dialog, index, _ ->
                            router.navigateTo(GeoPlaceScreen(
                                    fieldId,
                                    geoCode,
                                    callback,
                                    placeList[index].id,
                                    false,
                                    placeList[index].title,
                                    selectCurrentIfEmpty))
                            // The dialog is closed by hand after navigating.
                            dialog.dismiss()
                        }
                        .show()
            }
        }
    }
    
    /**
     * FIELD_ID and NEED_LOCAL_ADDRESS come from the presenter's saved arguments, the last flag
     * from this fragment's own arguments; the saved arguments and the callback must be non-null or
     * !! throws.
     */
    override fun onSelectOnMapClick() {
        router.navigateTo(SelectAddressOnMapScreen(
                presenter.savedArguments!!.getString("FIELD_ID")!!,
                presenter.addressCallback!!,
                presenter.savedArguments!!.getBoolean("NEED_LOCAL_ADDRESS"),
                arguments!!.getBoolean("SELECT_CURRENT_IF_EMPTY_EXTRA")
        ))
    }
    
    /**
     * These view-state callbacks hand straight to the base class's frames.
     */
    override fun showError(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun showLoading() {
        showLoadingFrame()
    }

    /**
     * The adapter argument is ignored; the recycler's adapter is looked up and acted on only if it
     * is a SuggestAdapter, with i as the index into its data.
     */
    @SuppressLint("SetTextI18n")
    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        (this.view?.findViewById<View>(R.id.recyclerView) as RecyclerView?)?.adapter?.let { adapter ->
            if (adapter is SuggestAdapter) {
                val selectedItem = adapter.data[i]
                val needLocalAddress = presenter.savedArguments!!.getBoolean("NEED_LOCAL_ADDRESS")
                // Three cases: with a house and no local address needed, send the result; with a
                // house and a local address needed, load places by geocode; with no house, ask for
                // a house number.
                if (selectedItem.house != null && !needLocalAddress) {
                    presenter.sendResult(selectedItem)
                    router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR)
                } else if (selectedItem.house != null) {
                    presenter.loadCrabPlaceListByGeo(selectedItem)
                } else {
                    // Warn only when the typed text is at least as long as the suggestion: typed
                    // "Main St" (7) against suggestion "Main St" (7) warns, while a shorter prefix
                    // "Mai" is completed silently.
                    if ((this.view?.findViewById<View>(R.id.searchPlaceEditText) as EditText).text.length >= selectedItem.text.length) {
                        val warning = getString(R.string.add_house_number_warning)
                        val alert = alert(warning).show()
                        // Closed after 2.5 s unless the user has already dismissed it.
                        delay(2500L) {
                            if (alert.isShowing)
                                alert.dismiss()
                        }
                    }
                    (this.view?.findViewById<View>(R.id.searchPlaceEditText) as EditText).setText("${selectedItem.text}, ")
                    (this.view?.findViewById<View>(R.id.searchPlaceEditText) as EditText).setSelection((this.view?.findViewById<View>(R.id.searchPlaceEditText) as EditText).text.length)
                }
            }
        }
    }

    override val screenEnterTransition: Transition get() = primaryLayout
    
    override val screenExitTransition: Transition? get() {
        return secondaryLayout
    }

    /**
     * Retry loads the geocode again from the current place.
     */
    override fun onRetryClick() {
        presenter.loadGeocodeFromCurPlace()
    }

    private fun hideKeyboard() {
        KeyboardPaddingHelper.hideKeyboard(activity!!, view)
    }

    /**
     * The base class's view is not used; the view returned is inflated from
     * place_search_field_fragment below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (presenter.addressCallback == null) {
            // Unset after the system recreates the screen with a fresh presenter: neither holds one then.
            if (::callback.isInitialized) presenter.addressCallback = callback
        } else {
            callback = presenter.addressCallback!!
        }
        // Runs after the callback is settled on both sides.
        presenter.syncArguments(this)
        return inflater.inflate(R.layout.place_search_field_fragment, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paints the root white and clears its click listener.
        this.view?.findViewById<View>(R.id.root_layout)!!.backgroundColor = Color.WHITE
        (this.view?.findViewById<View>(R.id.root_layout) as ConstraintLayout).setOnClickListener(null)
    }

    /**
     * The three values go into the arguments bundle under the keys read elsewhere in this class;
     * the callback goes only into the in-memory field.
     */
    companion object Factory {
        fun newInstance(fieldId: String,
                        addressSelectedCallback: AddressSelectCallback,
                        needLocalAddress: Boolean,
                        selectCurrentIfEmpty: Boolean)
                : PlaceSearchFragment {
            return PlaceSearchFragment()
                    .apply {
                        arguments = Bundle()
                        arguments!!.putString("FIELD_ID", fieldId)
                        arguments!!.putBoolean("NEED_LOCAL_ADDRESS", needLocalAddress)
                        arguments!!.putBoolean("SELECT_CURRENT_IF_EMPTY_EXTRA", selectCurrentIfEmpty)
                        // Not stored in the bundle, which is why onCreateView falls back to the
                        // presenter's copy.
                        callback = addressSelectedCallback
                    }
        }
    }
}
