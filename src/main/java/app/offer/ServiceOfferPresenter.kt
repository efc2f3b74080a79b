/*
 * Loads a provider with its contract offer and drives ServiceOfferView. Progress is shown, the
 * request runs on Dispatchers.Default, and progress is hidden. Then either the contract or an
 * error code is shown.
 */
package app.offer

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.communityservices.ICommunityServicesApi
import com.dorsatix.android.data.crabapi.providers.ProviderResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AnalyticsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ServiceOfferPresenter: AnalyticsFragment<ServiceOfferView>() {

    private val serviceApi: ICommunityServicesApi by App.kodein.instance()

    fun loadData() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showProgress()
        // The synced arguments must hold a PROVIDER_ID_EXTRA string, or the !! throws.
        val providerId = savedArguments!!.getString("PROVIDER_ID_EXTRA")!!
        val result = withContext(Dispatchers.Default) {
            return@withContext serviceApi.getProviderWithOffer(providerId)
        }
        view.hideProgress()
        // Results that are neither a ProviderResponse nor an ErrorResponse are reported as
        // UNKNOWN_ERROR.
        when(result) {
            is ProviderResponse -> {
                val contractOffer = result.result.contractOffer
                // A null contractOffer or a null field falls back to a string resource, so
                // showContract always receives non-null text.
                val title = contractOffer?.title ?: App.mContext
                        .getString(com.dorsatix.android.medsestry.R.string.contract_offer)
                val content = contractOffer?.content ?: App.mContext
                        .getString(com.dorsatix.android.medsestry.R.string.no_agreement)
                view.showContract(title, content)
            }
            is ErrorResponse ->
                view.showError(result.error)
            else ->
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }
}
