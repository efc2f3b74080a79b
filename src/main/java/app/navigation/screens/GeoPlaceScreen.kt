/*
 * Route that carries a place-selection request into a PlaceSelectFragment. Every constructor value
 * goes straight to the fragment's factory, including the callback that receives the chosen
 * address.
 */
package app.navigation.screens

import app.navigation.BaseRoute
import app.places.tree.PlaceSelectFragment
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import fields.presenter.FieldSelection

class GeoPlaceScreen(private val fieldId: String,
                     private val geoCode: GeoCodeMock,
                     private val addressSelectedCallback: FieldSelection.AddressSelectCallback,
                     private val placeId: String,
                     private val multiSelect: Boolean,
                     private val placeTitle: String,
                     private val selectable: Boolean) : BaseRoute() {

    override val screenName: String
        get() = "place_tree_level"

    /**
     * The tag is this route's hashCode as decimal text rather than a fixed name, so the tag
     * differs between instances as far as their hash codes do.
     */
    override fun getTag(): String {
        return hashCode().toString()
    }

    override fun createFragment(): PlaceSelectFragment {
        return PlaceSelectFragment.newInstance(
            fieldId,
            geoCode,
            addressSelectedCallback,
            placeId,
            multiSelect,
            placeTitle,
            selectable
        )
    }

}
