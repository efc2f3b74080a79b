/*
 * Opens the map fragment for an address. The address is serialized to JSON with Gson and passed
 * along with the optional organization id and the error flag, which also chooses between two
 * analytics screen names.
 */
package app.community.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util2.withArguments
import com.dorsatix.android.data.model.place.Address
import com.google.gson.Gson
import app.navigation.BaseRoute
import zalmefen.ZalmeFenFragment

class OpenMapRoute(private val organizationId: String?,
                   private val address: Address,
                   private val outsideError: Boolean = false) : BaseRoute() {
    override val screenName = if (outsideError)
        "community_open_map_with_error" else "community_open_map"

    override fun createFragment(): Fragment {
        val bundle = Bundle()
        bundle.putString("JSON_MODEL_EXTRA", Gson().toJson(address))
        // A null organizationId is stored as a null string.
        bundle.putString("ORG_ID_EXTRA", organizationId)
        bundle.putBoolean("OUTSIDE_ERROR_EXTRA", outsideError)
        return ZalmeFenFragment().withArguments(bundle)
    }
}
