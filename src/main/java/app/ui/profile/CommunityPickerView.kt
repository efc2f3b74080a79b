/*
 * Declares the callbacks a community picker screen implements: loading and showing communities,
 * selection by profile id, profile display, and paired success and error signals for loading,
 * clearing and saving, each error carrying an ErrorResponse.Code.
 */
package app.ui.profile

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.data.model.profile.Profile
import com.arellomobile.mvp.MvpView

interface CommunityPickerView : MvpView {

    fun showCommunities(communities: List<CommunityWrapper>)

    fun onCommunitiesLoaded()

    fun showCommunitiesLoading()

    /**
     * Reports the selection by profile id rather than by a CommunityWrapper.
     */
    fun showCommunitySelected(profileId: String)

    fun showCommunityProfile(profile: Profile, communityTag: String)

    fun showPickerProfile(profile: Profile)

    fun showPickerLoading()

    fun hidePickerLoading()

    fun showPickerError(code: ErrorResponse.Code)

    fun onPickerReset()

    fun showCommunityError(code: ErrorResponse.Code)

    fun onCommunityCleared()

    fun showCommunitySaveError(code: ErrorResponse.Code)

    fun onCommunitySaved()

}
