/*
 * Shows a paged list of a user's subscribers, acting both as the view for SubscribersPresenter and
 * as the list's click listener. The presenter pushes members, pagination items, errors and
 * subscription changes through the view methods, and most of these go straight to the recycler
 * widget. Loading and fatal states use the base class frames instead. Subscribe and unsubscribe
 * clicks on rows go back to the presenter, which answers through setSubscribed2, removeMember or
 * showSubscribeError.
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
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_place_members.*
import com.arellomobile.mvp.presenter.InjectPresenter

class SubscribersFragment : ScrollFadeFragment(), CommunityMembersView, ParticipantsAdapter.Listener {

    @InjectPresenter
    lateinit var mPresenter: SubscribersPresenter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The presenter is attached before the layout is inflated, so it already holds this
        // fragment when onViewCreated runs.
        mPresenter.attach(this)
        val rootView = inflater.inflate(R.layout.fragment_place_members, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts only when isAttached returns false. The user id comes from arguments, and
        // the double-bang operators throw if the arguments or the key are missing.
        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
            mPresenter.loadUsersWithBirthday(BaseParticipantsPresenter.ParticipantsGroup.SUBSCRIBERS,
                    arguments!!.getString("USER_ID_EXTRA")!!)
        }

        // The recycler is set up again on every view creation, with this fragment as its listener
        // together with the presenter.
        recycler.setup(this, mPresenter)
        toolbar.setTitle(getString(R.string.user_subscribers_title))
    }

    override fun showMembers(list: List<ParticipantsResponse.Member>) {
        recycler.showMembers(list)
    }

    override fun showError(error: ErrorResponse.Code) {
        recycler.showError(error)
    }

    /**
     * An empty result is shown with the base class loading frame, not with a separate empty view.
     */
    override fun showEmptyView() {
        showLoadingFrame()
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        // Retry reloads only the page; the birthday request made in onViewCreated is not repeated.
        showErrorFrame(error, false, {
            mPresenter.loadPage()
        })
    }

    override fun showItems(list: List<PaginationItem>) {
        recycler.showItems(list)
    }

    override fun showPageNumber(pageNumber: Int) {
        recycler.showPageNumber(pageNumber)
    }

    /**
     * Hides both the loading frame and the error frame so the list itself shows.
     */
    override fun showLoading2() {
        hideLoadingAndErrorFrame()
    }

    override fun onSubscribeClick(user: Profile) {
        mPresenter.subscribeUser(user)
    }

    override fun onUnsubscribeClick(user: Profile) {
        mPresenter.unsubscribeUser(user)
    }

    override fun setSubscribed2(userId: String, isSubscribed: Boolean) {
        recycler.setSubscribed2(userId, isSubscribed)
    }

    override fun removeMember(userId: String) {
        recycler.removeMember(userId)
    }

    override fun showSubscribeError(error: ErrorResponse.Code, userId: String) {
        recycler.showSubscribeError(error, userId)
    }
}
