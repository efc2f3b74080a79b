/*
 * Shows the users that one user follows, using the CommunityMembersView contract and the same
 * members layout as the community screen. The presenter is attached in onCreateView. onViewCreated
 * starts the first page and the FOLLOWING birthday load when the presenter is not attached, then
 * sets up the ParticipantsRecyclerView and the toolbar title. View callbacks forward to the
 * recycler, and subscribe clicks from the adapter go to FollowingsPresenter.
 */
package app.participants

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.ScrollFadeFragment
import com.dorsatix.android.layers.participants.ParticipantsRecyclerView
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R

import app.resources.ResourceIds
import com.arellomobile.mvp.presenter.InjectPresenter

class FollowingsFragment : ScrollFadeFragment(), CommunityMembersView, ParticipantsAdapter.Listener {

    @InjectPresenter
    lateinit var mPresenter: FollowingsPresenter

    override fun showEmptyView() {
        showLoadingFrame()
    }

    override fun showSubscribeError(error: ErrorResponse.Code, userId: String) {
        // These lookups use view!!, so a presenter callback that arrives while the fragment has no
        // view throws.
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
     * Only hides the loading and error frame.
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
        // Unlike the community screen, no error is ever flagged as an auth error here. The retry
        // action reloads the page.
        showErrorFrame(error, false, {
            mPresenter.loadPage()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attaching before inflation gives the presenter its view before onViewCreated can start
        // loading.
        mPresenter.attach(this)

        return inflater.inflate(R.layout.fragment_place_members, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
            // USER_ID_EXTRA is put in by FollowingsPage. It is read only when loading starts, and
            // a missing value throws at the !!.
            val userId = arguments!!.getString("USER_ID_EXTRA")!!
            mPresenter.loadUsersWithBirthday(BaseParticipantsPresenter.ParticipantsGroup.FOLLOWING, userId)
        }

        // Unlike the community screen, setup is given no community id or type here.
        this.view!!.findViewById<ParticipantsRecyclerView>(ResourceIds.recycler).setup(this, mPresenter)
        this.view!!.findViewById<ThemeGoBackToolbar>(ResourceIds.toolbar).setTitle(getString(R.string.user_following_title))
    }
}
