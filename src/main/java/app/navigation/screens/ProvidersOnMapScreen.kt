/*
 * Route that shows the providers of one category on a map, passing the category as Gson JSON under
 * "JSON_MODEL_EXTRA".
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.providers.map.ProvidersMapFragment
import app.util2.withArguments
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.google.gson.Gson

class ProvidersOnMapScreen(private val category: ProviderCategory) : BaseRoute() {

    override val screenName: String?
        get() = "providers_on_map"

    override fun createFragment(): Fragment {
        val args = Bundle()
        // Uses the same key and JSON encoding as ProviderCategoryScreen.
        args.putString("JSON_MODEL_EXTRA", Gson().toJson(category))
        return ProvidersMapFragment().withArguments(args)
    }

}
