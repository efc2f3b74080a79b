/*
 * Route that serializes a provider category to JSON and passes it to CategoryProvidersFragment
 * under "JSON_MODEL_EXTRA".
 */
package app.navigation.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.events.providers.CategoryProvidersFragment
import app.navigation.BaseRoute
import app.util2.withArguments
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.google.gson.Gson

class ProviderCategoryScreen(private val category: ProviderCategory) : BaseRoute() {

    /**
     * This value is computed once, at construction, from the category title; for example, the
     * title "Food" gives "category.Food".
     */
    override val screenName: String? = "category.${category.title}"

    override fun createFragment(): Fragment {
        val args = Bundle()
        args.putString("JSON_MODEL_EXTRA", Gson().toJson(category))
        return CategoryProvidersFragment().withArguments(args)
    }

}
