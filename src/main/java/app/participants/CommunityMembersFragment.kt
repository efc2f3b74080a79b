/*
 * Shows one community's paged member list. It connects a CommunityMembersPresenter with the
 * ParticipantsRecyclerView found under ResourceIds.recycler. The presenter is attached in
 * onCreateView. onViewCreated then reads the community id and type from the arguments, starts
 * loading when the presenter is not attached, and wires the recycler to this fragment and
 * presenter. The view callbacks look the recycler up each time and forward to it, while subscribe
 * clicks from the adapter go back to the presenter.
 */
package app.participants

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.ScrollFadeFragment
import com.dorsatix.android.layers.participants.ParticipantsRecyclerView
import com.dorsatix.android.medsestry.R

import app.resources.ResourceIds
import com.arellomobile.mvp.presenter.InjectPresenter

class CommunityMembersFragment : ScrollFadeFragment(), CommunityMembersView, ParticipantsAdapter.Listener {

    @InjectPresenter
    lateinit var mPresenter: CommunityMembersPresenter

    override fun showEmptyView() {
        showLoadingFrame(message = getString(R.string.place_participants_loading))
    }

    override fun showSubscribeError(error: ErrorResponse.Code, userId: String) {
        // These lookups use view!!, so a presenter callback that arrives while the fragment has no
        // view throws. That happens before onCreateView returns or after the view is destroyed.
        view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).showSubscribeError(error, userId)
    }

    override fun showMembers(members: List<ParticipantsResponse.Member>) {
        view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).showMembers(members)
    }

    override fun showItems(list: List<PaginationItem>) {
        view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).showItems(list)
    }

    override fun setSubscribed2(userId: String, subscribed: Boolean) {
        view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).setSubscribed2(userId, subscribed)
    }

    override fun onSubscribeClick(user: Profile) {
        mPresenter.subscribeUser(user)
    }

    override fun onUnsubscribeClick(user: Profile) {
        mPresenter.unsubscribeUser(user)
    }

    override fun removeMember(userId: String) {
        view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).removeMember(userId)
    }

    /**
     * Only hides the loading and error frame. The recycler itself is not touched.
     */
    override fun showLoading2() {
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(pageNumber: Int) {
        view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).showPageNumber(pageNumber)
    }

    override fun showError(error: ErrorResponse.Code) {
        view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).showError(error)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        // Only AUTH_ERROR is flagged as an auth error to showErrorFrame. The retry action reloads
        // the page through the presenter.
        val isAuthError = error == ErrorResponse.Code.AUTH_ERROR

        showErrorFrame(error, isAuthError, {
            mPresenter.loadPage()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is attached before the layout is inflated, so it already has its view when
        // onViewCreated starts any load.
        mPresenter.attach(this)

        return inflater.inflate(R.layout.fragment_place_members, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both extras must be present, since a missing one throws at the !!. A type string that
        // names no CommunityTypeCode constant makes valueOf throw IllegalArgumentException.
        val communityId = requireArguments().getString("COMMUNITY_ID_EXTRA")!!
        val communityType = Community.CommunityTypeCode.valueOf(requireArguments().getString("COMMUNITY_TYPE_EXTRA")!!)

        // The first page and the COMMUNITY birthday list are requested only when isAttached()
        // returns false. Otherwise only the recycler setup below runs.
        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
            mPresenter.loadUsersWithBirthday(BaseParticipantsPresenter.ParticipantsGroup.COMMUNITY, communityId)
        }

        // The last argument is true only for PLACE communities. For example, a
        // COMMUNITY_TYPE_EXTRA of "PLACE" passes true, and any other type passes false.
        this.view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).setup(this, mPresenter, communityId, communityType == Community.CommunityTypeCode.PLACE)
    }
}
