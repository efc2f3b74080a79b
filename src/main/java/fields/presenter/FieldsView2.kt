/*
 * View side of the field form: the presenter calls these to show upload, pick, error and
 * validation states, each for one field id.
 */
package fields.presenter

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.arellomobile.mvp.MvpView

interface FieldsView2 : MvpView {
    /**
     * address is the line built from the geo's text and description.
     */
    fun showGeoSelected(geo: GeoCodeMock, fieldId: String, address: String, output: Boolean, metaType: String?)
    fun showImageUploaded(fileId: String, fieldId: String)
    fun showBasketSelected(fieldId: String)
    fun showLevelSelected(fieldId: String, levelName: String)
    fun showUploadStarted(fieldId: String)
    fun hideProgress(fieldId: String)
    fun showError(error: ErrorResponse.Code, fieldId: String)
    fun showValidationError(result: ValidationErrorResponse.ValidationErrorResult)
}
