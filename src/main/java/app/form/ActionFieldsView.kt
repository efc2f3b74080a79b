/*
 * Callbacks ActionFieldsPresenter invokes for loading, completion and error states during
 * submission.
 */
package app.form

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import fields.presenter.FieldsView2

interface ActionFieldsView : FieldsView2 {
    fun showLoading()
    fun hideLoading()
    fun onActionCompleted()
    fun showError(code: ErrorResponse.Code)
}
