/*
 * newInstance stores the field id and two flags in the arguments and keeps the callback in a
 * field, and onCreateView then exchanges that callback with the presenter. Tapping the select
 * button applies the shown geocode with the flag false. When the presenter reports places for the
 * point, an empty list applies the geocode with the flag true. Any other list opens a dialog of
 * place titles, and the chosen place leads to GeoPlaceScreen.
 */
package app.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.screens.GeoPlaceScreen
import app.util2.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place
import fields.presenter.FieldSelection
import kotlinx.android.synthetic.main.fragment_search_on_map.*

/**
 * Map picker for an address field: the chosen point goes back to the form, or, when the field
 * needs a local address, to the choice of a place at that point.
 */
class SelectAddressOnMapFragment : MapSearchFragment() {

    /**
     * Set by newInstance on first creation; after recreation it comes back from the presenter.
     */
    private var callback: FieldSelection.AddressSelectCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter.syncArguments(this)
        // A presenter without a listener takes the one from newInstance. A presenter that already
        // has one wins and refills the field, which newInstance has not set on a recreated
        // fragment.
        if (mPresenter.getListener() == null) {
            mPresenter.setListener(callback)
        } else {
            callback = mPresenter.getListener()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun showSelectedGeoCode(geoCode: GeoCodeMock) {
        super.showSelectedGeoCode(geoCode)
        // The button is left unwired when the layout lacks the address text view or the geocode
        // text is blank.
        if (address_text == null || geoCode.text.isBlank()) {
            return
        }
        select_address_button.setOnClickListener {
            mPresenter.applyPlace(geoCode, false)
        }
    }

    override fun showPlaces(placeList: List<Place>, geoCode: GeoCodeMock) {
        // With no places at the point, the dialog is skipped and the geocode itself is applied,
        // with the flag true.
        if (placeList.isEmpty()) {
            mPresenter.applyPlace(geoCode, true)
            return
        }
        // Both values come from newInstance; a fragment built without it has no FIELD_ID, and the
        // !! throws.
        val fieldId = arguments!!.getString("FIELD_ID")!!
        val selectable = arguments!!.getBoolean("SELECT_CURRENT_IF_EMPTY_EXTRA")
        // Titles are listed in placeList order, so the tapped index points back at the same Place.
        // The callback!! below needs onCreateView to have restored the callback.
        MaterialDialog(requireContext())
            .listItems(items = placeList.map { it.title }) { dialog, index, _ ->
                router.navigateTo(GeoPlaceScreen(
                    fieldId,
                    geoCode,
                    callback!!,
                    placeList[index].id,
                    false,
                    placeList[index].title,
                    selectable))
                dialog.dismiss()
            }
            .show()
    }

    override fun showPlacesError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    companion object {
        fun newInstance(
            fieldId: String,
            callback: FieldSelection.AddressSelectCallback,
            multiSelect: Boolean,
            selectable: Boolean
        ): SelectAddressOnMapFragment = SelectAddressOnMapFragment().apply {
            arguments = Bundle().apply {
                putString("FIELD_ID", fieldId)
                putBoolean("NEED_LOCAL_ADDRESS", multiSelect)
                putBoolean("SELECT_CURRENT_IF_EMPTY_EXTRA", selectable)
            }
            this.callback = callback
        }
    }
}
