/*
 * Declares the callbacks the profile editor's presenter drives: loading and showing the profile,
 * saving, avatar upload, per-field validation errors and field-change notices, with failures given
 * as ErrorResponse.Code.
 */
package app.ui.profile

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.model.profile.Profile
import com.arellomobile.mvp.MvpView

interface EditProfileView : MvpView {

    fun showProfile(profile: Profile)

    fun showLoading()

    fun hideLoading()

    fun showLoadError(code: ErrorResponse.Code)
    
    fun onProfileChanged()

    fun showSaveError(code: ErrorResponse.Code)

    fun showSaving()

    /**
     * The presenter calls this before any outcome callback for the same save.
     */
    fun onSaveFinished()

    fun showUploading()

    fun onUploadFinished()

    fun onAvatarUploaded(avatarId: String)

    fun onAvatarUploadError(code: ErrorResponse.Code)

    fun showValidationError(error: ValidationErrorResponse.ValidationErrorResult)

    fun onUserFieldChanged()
}
