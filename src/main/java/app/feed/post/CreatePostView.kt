/*
 * Callbacks the post presenter drives, in three groups: create, update and upload, each showing
 * progress, hiding it, then reporting success or an error code.
 */
package app.feed.post

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface CreatePostView : MvpView {
    fun hideForm()
    fun showCreateProgress()
    fun showCreateError(error: ErrorResponse.Code)
    fun hideCreateProgress()
    fun onPostCreated()

    fun showUpdateProgress()
    fun showUpdateError(error: ErrorResponse.Code)
    fun hideUpdateProgress()
    fun onPostUpdated()

    fun showUploadProgress()
    fun showUploadError(error: ErrorResponse.Code)
    fun hideUploadProgress()
    /**
     * Receives the id the presenter takes from the upload result.
     */
    fun onImageUploaded(imageId: String)
}
