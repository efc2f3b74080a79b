/*
 * Edits the user's own profile: it loads it, gathers field edits into one pending save request,
 * uploads an avatar image, saves, and logs out. Load, save and upload each run the API call on the
 * IO dispatcher and report back on the main thread through viewState, with start and finish
 * callbacks before the result type is checked. Those three coroutines join job, so cancelling job
 * stops them. Both setUserField and a successful upload write into profileRequest, which
 * saveUserProfile sends whole.
 */
package app.ui.profile

import android.content.Context
import app.util2.restartApp
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.photo.ImageUploadedResponse
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.profile.SaveProfileRequest
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import org.joda.time.LocalDate
import org.kodein.di.generic.instance

class EditProfilePresenter : AnalyticsFragment<EditProfileView>() {

    private val photoApi : IPhotoApi by App.kodein.instance()

    private val profileApi : IProfileApi by App.kodein.instance()

    private val prefs : IPrefs by App.kodein.instance()

    /**
     * Pending edits start empty and are never reset, so each save sends every change made since
     * this presenter was created.
     */
    private val profileRequest : SaveProfileRequest = SaveProfileRequest.newEmptyRequest()

    /**
     * data must match the field's type (String, or GenderCode for GENDER), else the cast throws
     * ClassCastException; other fields are dropped, yet the view is still told of a change.
     */
    fun setUserField(userField : Profile.UserField, data : Any) {
        when (userField) {
            Profile.UserField.FIRST_NAME -> profileRequest.firstName = data as String
            Profile.UserField.LAST_NAME -> profileRequest.lastName = data as String
            Profile.UserField.BIRTH_DATE -> profileRequest.birthDate = data as String
            Profile.UserField.GENDER -> profileRequest.gender = data as Profile.GenderCode
            Profile.UserField.AVATAR -> profileRequest.avatarId = data as String
            else -> {
                // ignored
            }
        }
        viewState.onUserFieldChanged()
    }

    fun getBirthDate() : LocalDate {
        // A pending edit wins, then the stored user's date, then a fixed default; with no edit and
        // no stored user this parses 2000-01-01. The string must be ISO yyyy-MM-dd, or parse
        // throws.
        val birthDate = profileRequest.birthDate ?: (prefs.user?.birthDate ?: "2000-01-01")
        return LocalDate.parse(birthDate)
    }

    fun loadProfile() = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.showLoading()
        val profileResponse = withContext(Dispatchers.IO) {
            profileApi.getUserSelf()
        }
        // Loading is hidden before the result is examined, so it clears on success and on error
        // alike.
        viewState.hideLoading()
        when (profileResponse) {
            is ProfileResponse -> viewState.showProfile(profileResponse.result)
            is ErrorResponse -> viewState.showLoadError(profileResponse.error)
            else -> viewState.showLoadError(ErrorResponse.Code.UNKNOWN_ERROR)
        }

    }

    /**
     * Loading is shown but never hidden; restartApp runs only after prefs.logout
     * finishes on the IO thread. Not a child of job: the screen exits as the logout starts.
     */
    fun logoutOnBack(context: Context) {
        GlobalScope.launch(Dispatchers.Main) {
            viewState.showLoading()
            withContext(Dispatchers.IO) {
                prefs.logout()
            }
            context.restartApp()
        }
    }

    fun saveUserProfile() = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.showSaving()
        val result = withContext(Dispatchers.IO){
            profileApi.saveUserSelf(profileRequest)
        }
        // Sent before any outcome callback whatever the result; a result of any other type gets
        // only this.
        viewState.onSaveFinished()
        when(result) {
            is ProfileResponse -> {
                viewState.onProfileChanged()
                EventBus.notifyAction(EventBus.EventAction.PROFILE_CHANGED)
            }
            is ValidationErrorResponse -> {
                result.result.forEach {
                    viewState.showValidationError(it)
                }
            }
            is ErrorResponse -> viewState.showSaveError(result.error)
        }
    }

    fun uploadImage(imgFile: File) = GlobalScope.launch(Dispatchers.Main + job){
        viewState.showUploading()
        val uploadResult = withContext(Dispatchers.IO) {
            photoApi.uploadImage(imgFile)
        }
        viewState.onUploadFinished()
        when (uploadResult) {
            is ImageUploadedResponse -> {
                // Stored in the pending request so the next saveUserProfile sends the new avatar.
                profileRequest.avatarId = uploadResult.result.id
                viewState.onAvatarUploaded(uploadResult.result.id)
            }
            is ErrorResponse -> viewState.onAvatarUploadError(uploadResult.error)
        }
    }

}
