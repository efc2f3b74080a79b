/*
 * Loads providers of one category inside a map bounding box and pushes the outcome to a
 * ProvidersView. The category is parsed from JSON in the saved arguments, and the request runs on
 * the IO dispatcher. The view is updated on the main dispatcher. The launched job is kept in
 * loadJob so cancelLoading can stop it. A cancelled job skips every view update after the request
 * returns.
 */
package app.providers.map

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.providers.IProvidersApi
import com.dorsatix.android.data.crabapi.providers.ProvidersResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.layers.AnalyticsFragment
import com.google.gson.Gson
import com.yandex.mapkit.map.CameraPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ProvidersOnMapPresenter : AnalyticsFragment<ProvidersView>() {

    /**
     * Resolved lazily from the application's Kodein container on first use.
     */
    private val providersApi: IProvidersApi by App.kodein.instance()

    /**
     * Overwritten by each loadProviders call, so cancelLoading only reaches the most recent load.
     */
    private var loadJob: Job? = null

    fun cancelLoading() = loadJob?.cancel()

    fun loadProviders(
            filter: String?,
            leftLatitude: Double,
            leftLongitude: Double,
            rightLatitude: Double,
            rightLongitude: Double,
            cameraPosition: CameraPosition
    )
            = GlobalScope.launch(Dispatchers.Main + job) {
        view.showLoading()


        val result = withContext(Dispatchers.IO) {
            // The !! throws if no saved arguments exist, and a missing or malformed
            // "JSON_MODEL_EXTRA" makes parsing fail inside the job.
            val providerCategory = Gson()
                    .fromJson(savedArguments!!.getString("JSON_MODEL_EXTRA"), ProviderCategory::class.java)
            // The API takes longitude before latitude for each corner, the reverse of this
            // method's parameter order.
            providersApi.getProvidersInBox(providerCategory.id, filter, leftLongitude, leftLatitude, rightLongitude, rightLatitude)
        }
        // the load may have been cancelled while the request was running
        if (!isActive) {
            return@launch
        }
        // The camera moves before the result is examined, so it moves on errors too.
        view.moveCamera(cameraPosition)
        when (result) {
            is ProvidersResponse -> {
                view.showProviders(result.result.items)
            }
            is ErrorResponse -> {
                view.showError(result.error)
            }
            else -> {
                // Any response that is neither a provider list nor an error response is shown as
                // UNKNOWN_ERROR.
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }
            .also {
                loadJob = it
            }
}
