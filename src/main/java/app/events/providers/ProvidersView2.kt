/*
 * Lists what the providers presenter can ask of its screen, on top of PaginatedView: service
 * levels and the merchant FAB, loading and error states, the category header, search reset,
 * opening a community and refresh.
 */
package app.events.providers

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.layers.PaginatedView

interface ProvidersView2 : PaginatedView {
    fun onRegisterServiceRequested(
        communityId: String,
        basketServiceTitle: String,
        registerServicePosition: ServicePosition
    )

    fun addServiceLevel(service: ServiceLevel, position: ServicePosition)

    fun showGeoCode(geoCode: GeoCodeMock)
    fun showMerchantFab(service: ServiceLevel)
    fun hideLoading4()

    fun showLoading()
    fun hideLoading()

    fun showError4(error: ErrorResponse.Code)
    fun showRequestError(error: ErrorResponse.Code)



    fun bindCategoryHeader()

    fun resetSearch()
    fun openCommunityScreen(community: Community)

    fun onRefresh()


    /**
     * Says where a service level is placed. CategoryProvidersFragment2 acts only on BOTTOM.
     */
    enum class ServicePosition {
        NONE,TOP,BOTTOM
    }
}
