/*
 * Route for picking an address on a map for a form field. On createFragment it marks itself as the
 * specify-address anchor in the AnalyticsRouter, then builds SelectAddressOnMapFragment from the
 * field id, the callback and the multi-select and selectable flags.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.map.SelectAddressOnMapFragment
import app.navigation.BaseRoute
import com.dorsatix.android.App
import app.router.AnalyticsRouter
import fields.presenter.FieldSelection
import org.kodein.di.generic.instance

class SelectAddressOnMapScreen(private val fieldId: String,
                               private val addressSelectedCallback: FieldSelection.AddressSelectCallback,
                               private val multiSelect: Boolean,
                               private val selectable: Boolean) : BaseRoute() {

    override val screenName: String
        get() = "select_address_on_map"

    override fun createFragment(): Fragment {
        // The router is taken from Kodein inside the method on each call instead of being held in
        // a field.
        val router: AnalyticsRouter by App.kodein.instance()
        router.setAnchorScreen(
            AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_SPECIFY_ADDRESS_ANCHOR,
            this
        )
        return SelectAddressOnMapFragment.newInstance(
            fieldId,
            addressSelectedCallback,
            multiSelect,
            selectable
        )
    }

}
