/*
 * Route for picking an address by search. It sets itself as the specify-address anchor, then
 * builds PlaceSearchFragment from the same four values that SelectAddressOnMapScreen uses.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.place.mvp.PlaceSearchFragment
import com.dorsatix.android.App
import app.router.AnalyticsRouter
import fields.presenter.FieldSelection
import org.kodein.di.generic.instance

class SelectAddressScreen(private val fieldId: String,
                          private val addressSelectedCallback: FieldSelection.AddressSelectCallback,
                          private val multiSelect: Boolean,
                          private val selectable: Boolean) : BaseRoute() {

    override val screenName: String
        get() = "select_address"

    override fun createFragment(): Fragment {
        // The router is resolved locally on each call, as in SelectAddressOnMapScreen.
        val router: AnalyticsRouter by App.kodein.instance()
        router.setAnchorScreen(
            AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_SPECIFY_ADDRESS_ANCHOR,
            this
        )
        return PlaceSearchFragment.newInstance(
            fieldId,
            addressSelectedCallback,
            multiSelect,
            selectable
        )
    }

}
