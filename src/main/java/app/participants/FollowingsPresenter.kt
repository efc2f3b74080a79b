/*
 * Loads one page of the users a given user follows through IProfileApi. The user id is taken from
 * savedArguments under USER_ID_EXTRA.
 */
package app.participants

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.response.BaseResponse

import org.kodein.di.generic.instance

class FollowingsPresenter : BaseParticipantsPresenter() {

    private val profileApi: IProfileApi by App.kodein.instance()

    override suspend fun fetchPage(): BaseResponse {
        // Throws if savedArguments is null or lacks the id.
        val userId = savedArguments!!.getString("USER_ID_EXTRA")!!
        // pageNumber advances with each loaded page, so calls return successive pages.
        return profileApi.getFollowingUsers(userId, pageNumber)
    }
}
