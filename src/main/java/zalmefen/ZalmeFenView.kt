/*
 * Callbacks the presenter drives: progress around the request, then a zone or an error.
 */
package zalmefen

import com.cocoahero.android.geojson.GeoJSONObject
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface ZalmeFenView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showError(error: ErrorResponse.Code)
    fun showDeliveryZone(geo: GeoJSONObject)
}
