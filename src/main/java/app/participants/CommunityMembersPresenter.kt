package app.participants

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.response.BaseResponse

import org.kodein.di.generic.instance

class CommunityMembersPresenter : BaseParticipantsPresenter() {

    private val communityApi: ICommunityApi by App.kodein.instance()
    private val profileApi: IProfileApi by App.kodein.instance()

    override suspend fun fetchPage(): BaseResponse {
        // Both !! throw if the fragment was started without a COMMUNITY_ID_EXTRA argument.
        val communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
        // pageNumber comes from PaginatedPresenter, so each call fetches the page after the rows
        // already loaded.
        return communityApi.getCommunityMembers(communityId, pageNumber)
    }
}
