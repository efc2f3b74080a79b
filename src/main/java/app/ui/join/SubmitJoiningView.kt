/*
 * Lists the callbacks SubmitJoiningPresenter drives on its screen. There are three groups:
 * community, profile and join request. Each group has show and hide progress calls, plus a result
 * or success call and an error call that takes an ErrorResponse code.
 */
package app.ui.join

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import fields.presenter.FieldsView2
import com.arellomobile.mvp.MvpView

interface SubmitJoiningView : MvpView,
                              FieldsView2 {

   fun showCommunity(community: Community)

   fun showCommunityProgress()

   fun showCommunityError(code: ErrorResponse.Code)

   fun hideCommunityProgress()

   fun showProfile(profile: Profile)

   fun showProfileProgress()

   fun showProfileError(code: ErrorResponse.Code)

   fun hideProfileProgress()

   fun showRequestProgress()

   fun showRequestSuccess()

   fun showRequestError(code: ErrorResponse.Code)

   fun hideRequestProgress()

   /**
    * Called with the per-field results when the join request returns a ValidationErrorResponse.
    */
   fun showValidationErrors(errors: Array<ValidationErrorResponse.ValidationErrorResult>)
}
