/*
 * Screen contract for the providers map: show a provider list, a loading state or an error code,
 * and move the camera.
 */
package app.providers.map

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Provider
import com.yandex.mapkit.map.CameraPosition
import com.arellomobile.mvp.MvpView

interface ProvidersView : MvpView {

    fun showProviders(providers: List<Provider>)
    fun showLoading()
    fun showError(error: ErrorResponse.Code)
    fun moveCamera(targetCameraPosition: CameraPosition?)


}
