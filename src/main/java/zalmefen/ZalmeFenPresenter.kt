/*
 * Fetches the provider for the organisation id and hands its delivery geometry, or an error code,
 * to the view. The request runs on the IO dispatcher, and the view calls stay on the main thread.
 */
package zalmefen

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.providers.IProvidersApi
import com.dorsatix.android.data.crabapi.providers.ProviderResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AnalyticsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ZalmeFenPresenter : AnalyticsFragment<ZalmeFenView>() {

    private val providersApi: IProvidersApi by App.kodein.instance()

    /**
     * The coroutine runs with job as its parent on the main dispatcher; the launched Job is
     * returned.
     */
    fun loadDeliveryZone() = GlobalScope.launch(Dispatchers.Main + job) {
        // With no org id the coroutine ends before any view call, so no progress is shown.
        val orgId = savedArguments!!.getString(ZalmeFenFragment.ORG_ID_EXTRA) ?: return@launch
        view.showProgress()
        val response = withContext(Dispatchers.IO) {
            providersApi.getProviderById(orgId)
        }
        view.hideProgress()
        when (response) {
            is ProviderResponse -> {
                // A provider without delivery geometry leads to no view call after hideProgress.
                response.result.getDeliveryGeo()?.let {
                    view.showDeliveryZone(it)
                }
            }
            is ErrorResponse -> view.showError(response.error)
            else -> view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }
}
