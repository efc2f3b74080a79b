/*
 * Declares the calls a participants presenter makes on its screen. It adds subscribe state,
 * subscribe errors, member lists and member removal to PaginatedView's paging calls.
 */
package app.participants

import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.PaginatedView

interface CommunityMembersView : PaginatedView {

    fun setSubscribed2(userId: String, subscribed: Boolean)
    fun showSubscribeError(error: ErrorResponse.Code, userId: String)
    fun showMembers(members: List<ParticipantsResponse.Member>)
    fun removeMember(userId: String)
}
