/*
 * Collects what a user enters in a form of server-defined fields, keyed by field id in
 * fieldValues, and checks it. Pickers built by FieldSelection report back through the three
 * callback interfaces. Each handler stores the chosen value, then tells the FieldsView2 view what
 * to display. Image uploads run as a coroutine that calls the photo API off the main thread and
 * reports progress, success or failure for one field. validateRequiredFields fills defaults for
 * unset checkboxes and reports only the first required field left empty.
 */
package fields.presenter

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.photo.ImageUploadedResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.products.BasketRegistry
import org.kodein.di.generic.instance
import org.kodein.di.TypeReference
import java.io.File

abstract class BaseFieldsPresenter<View : FieldsView2> : AnalyticsFragment<View>(),
        FieldSelection.FieldSelectedCallback, FieldSelection.AddressSelectCallback,
        FieldSelection.BasketSelectedCallback {

    /**
     * Resolved from the Kodein container on first access, not at construction.
     */
    private val photoApi: IPhotoApi by App.kodein.instance()

    /**
     * Value to submit per field id. This class writes "0" for unset booleans, uploaded image ids,
     * tree level ids, GeoCodeMock addresses and basket models.
     */
    val fieldValues = HashMap<String, Any?>()

    /**
     * Both passes use fieldValues, so the order matters: defaults go in first. Example: an
     * unchecked required BOOLEAN becomes "0", a non-blank string, so it never fails the second
     * pass.
     */
    protected fun validateRequiredFields(fields: Array<Field>, onDelivery: Boolean): Boolean {
        // Unset boolean fields default to "0"
        fields
                .filter { field ->
                    field.type == Field.Type.BOOLEAN
                }
                .filter { field ->
                    fieldValues[field.fieldId] == null
                }
                .forEach { field ->
                    fieldValues[field.fieldId] = "0"
                }

        // A field is checked only if it has no context or its context's visibility matches
        // onDelivery. Required BASKET fields are never checked here.
        fields
                .filter { field ->
                    field.context == null || field.context.visibleOnDelivery() == onDelivery
                }
                .filter { field ->
                    field.required
                }
                .filter { field ->
                    field.type != Field.Type.BASKET
                }
                .firstOrNull { field ->
                    val value = fieldValues[field.fieldId]
                    // Missing means null, or a String that is empty or whitespace. Any other
                    // non-null value, such as a GeoCodeMock, counts as filled.
                    value == null || (value is String && value.isBlank())
                }?.let { field ->
                    view.showValidationError(ValidationErrorResponse.ValidationErrorResult(
                            "${App.appContext().getString(R.string.fill_in_field)} ${field.title}",
                            field.fieldId
                    ))
                    // Returns from the whole function, so only the first missing field in array
                    // order is reported.
                    return false
                }
        return true
    }

    /**
     * Runs on the main dispatcher together with job, and only the network call moves to the IO
     * dispatcher, so every view call stays on the main thread. Returns the launched Job.
     */
    fun uploadImage(file: File?, fieldId: String): Job = GlobalScope.launch(Dispatchers.Main + job) {
        // A null file ends the coroutine with no view call.
        if (file == null) return@launch
        view.showUploadStarted(fieldId)
        val response: BaseResponse = withContext(Dispatchers.IO) {
            photoApi.uploadImage(file)
        }
        // Progress is hidden before the result is inspected, so every outcome clears it.
        view.hideProgress(fieldId)
        if (response is ImageUploadedResponse) {
            // Only a success replaces the field's value; after an error the previous image id
            // stays.
            fieldValues[fieldId] = response.result.id
            view.showImageUploaded(response.result.id, fieldId)
        } else if (response is ErrorResponse) {
            view.showError(response.error, fieldId)
        } else {
            // A response that is neither a success nor an ErrorResponse is shown as UNKNOWN_ERROR.
            view.showError(ErrorResponse.Code.UNKNOWN_ERROR, fieldId)
        }
    }

    override fun onLevelSelected(fieldId: String, levelId: String, levelName: String) {
        // The id is what gets submitted; the name is only shown.
        fieldValues[fieldId] = levelId
        view.showLevelSelected(fieldId, levelName)
    }

    override fun onBasketSelected(fieldId: String, basketKey: String) {
        // Only the second component of the built pair is kept, as the field value.
        val (_, models) = BasketRegistry.buildModels(basketKey, fieldId)
        fieldValues[fieldId] = models
        view.showBasketSelected(fieldId)
    }

    override fun onGeoMetaAdded(fieldId: String, type: FieldSelection.GeoMeta.GeoMetaType, payload: String?) {
        // Needs a GeoCodeMock already stored by onGeoSelected for this field. Any other value, or
        // none, makes the cast throw.
        val geo = fieldValues[fieldId] as GeoCodeMock
        geo.addLocalMeta(type, payload)
        // The meta is added to the stored object in place, so the rebuilt line includes it. The
        // view is told output is true.
        val address = listOf(geo.text, geo.description()).joinToString(
                separator = ", ")
        view.showGeoSelected(geo, fieldId, address, true, null)
    }

    override fun onGeoSelected(fieldId: String, geo: GeoCodeMock, output: Boolean, metaType: String?) {
        fieldValues[fieldId] = geo
        // The text and description are joined with ", ". For example, "A" and "B" give "A, B".
        val address = listOf(geo.text, geo.description()).joinToString(
                separator = ", ")
        view.showGeoSelected(geo, fieldId, address, output, metaType)
    }

    class PhotoApiType : TypeReference<IPhotoApi>()
}
