/*
 * Drives a user profile screen: it loads a profile when opened and again whenever one of the
 * subscribed bus events fires, shows it through the view, and for the signed-in user also loads
 * their places. The `profile` field is set only after a successful load, so getProfileId and the
 * subscribe analytics depend on an earlier successful loadProfile. Each coroutine runs on the Main
 * dispatcher combined with `job`, and every API call is moved to IO with withContext. The
 * presenter also builds a first-message prefill from shared workplaces or communities and requests
 * a chat id with it.
 */
package app.ui.profile

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.places.CommunityWrappersResponse
import com.dorsatix.android.data.crabapi.places.IPlacesApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.ProfileChatIdResponse
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community.CommunityTypeCode
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.data.model.profile.Profile.GenderCode
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class UserProfilePresenter : AnalyticsFragment<CommunityPickerView>() {
    /**
     * Any of these events reaches onAction, which reloads the whole profile. Post events are
     * included, so creating, editing, deleting or reposting a post also triggers a fresh fetch.
     */
    private val subscribedEvents = arrayListOf(
        EventBus.EventAction.COMMUNITY_STATUS_CHANGED,
        EventBus.EventAction.FEED_SUBSCRIPTION_CHANGED,
        EventBus.EventAction.PROFILE_CHANGED,
        EventBus.EventAction.POST_CREATED,
        EventBus.EventAction.POST_UPDATED,
        EventBus.EventAction.POST_DELETED,
        EventBus.EventAction.POST_REPOSTED
    )

    /**
     * Returns the same list instance each time rather than a copy.
     */
    override fun getActions(): ArrayList<EventBus.EventAction> {
        return subscribedEvents
    }

    private val profileApi: IProfileApi by App.kodein.instance()
    private val prefs: IPrefs by App.kodein.instance()
    private val placesApi: IPlacesApi by App.kodein.instance()

    /**
     * Assigned only in loadProfile's success branch. Reading it earlier, or after only failed
     * loads, throws UninitializedPropertyAccessException.
     */
    private lateinit var profile: Profile

    fun getProfileId() = profile.id

    override fun onAction() {
        loadProfile()
    }

    /**
     * Shows the loading state, fetches on IO, then hides the loading state before branching on the
     * response type. A ProfileResponse stores and shows the profile, an ErrorResponse shows its
     * code, and anything else is reported as UNKNOWN_ERROR. The returned Job is not awaited by the
     * callers shown here.
     */
    fun loadProfile() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showPickerLoading()
        val response = withContext(Dispatchers.IO) {
            // A missing USER_ID_EXTRA argument makes !! throw, so the screen must always be opened
            // with a user id.
            val userId = savedArguments?.getString("USER_ID_EXTRA")!!
            // The literal "current", or an id equal to the stored user id, selects the self
            // endpoint. Any other id goes to getUser with the optional referrer data.
            if (userId == prefs.USER_ID || userId == "current") {
                profileApi.getUserSelf()
            } else {
                // The extra is optional, so a missing value gives null. A present value must match
                // a ProfileSection name exactly, or valueOf throws IllegalArgumentException.
                val referrerType =
                    savedArguments?.getString("REFERRER_TYPE_EXTRA")
                        ?.let { UserProfileFragment.ProfileSection.valueOf(it) }
                val referrerId = savedArguments?.getString("REFERRER_ID_EXTRA")
                profileApi.getUser(userId, referrerId, referrerType)
            }
        }
        view.hidePickerLoading()
        when (response) {
            is ProfileResponse -> {
                profile = response.result
                view.showPickerProfile(response.result)
                // Compares the returned id, so a profile loaded through "current" also qualifies.
                // Because loadFavoriteCommunities suspends inside this coroutine, places are
                // fetched only after the profile is already on screen.
                if (response.result.id == prefs.USER_ID) {
                    loadFavoriteCommunities()
                }
            }
            is ErrorResponse -> {
                view.showPickerError(response.error)
            }
            else -> {
                view.showPickerError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    // Picks a first-message text based on what the two users have in common
    fun getPrefillAndOpenFirstMsgDialog(profile: Profile) = GlobalScope.launch(Dispatchers.Main + job) {
        // Clears any previous selection and shows loading before a message is chosen. Every path
        // below ends with exactly one showCommunityProfile call.
        view.onCommunityCleared()
        view.showCommunitiesLoading()
        val user = prefs.user
        // Either no stored user or a user without a gender code gives an empty prefill, because
        // every template below is gendered.
        if (user?.gender?.code == null) {
            view.showCommunityProfile(profile!!, "")
        } else {
            var msg = ""
            // Checks run in a fixed priority: same organization, then same workplace, then a
            // shared provider community, then a shared event community, then a generic greeting.
            // For example, a male user in the same organization gets the male organization text
            // and returns here, even if they also share a workplace.
            if (user.workOrganizationId != null && user.workOrganizationId == profile.workOrganizationId) {
                if (user.gender!!.code == GenderCode.MALE) {
                    msg = App.contextOrFail.getString(
                        R.string.we_are_neighbors_organization_male,
                        profile!!.firstName,
                        profile!!.workPlace!!.title
                    )
                    view.showCommunityProfile(profile!!, msg)

                    return@launch
                }
            }
            if (user.workOrganizationId != null && user.workOrganizationId == profile.workOrganizationId) {
                if (user.gender!!.code == GenderCode.FEMALE) {
                    msg = App.contextOrFail.getString(
                        R.string.we_are_neighbors_organization_female,
                        profile!!.firstName,
                        profile!!.workPlace!!.title
                    )
                    view.showCommunityProfile(profile!!, msg)

                    return@launch
                }
            }
            // The workplace checks are reached only when the organizations differ, one side has
            // none, or the gender is neither MALE nor FEMALE.
            if (user.workPlaceId != null && user.workPlaceId == profile.workPlaceId) {
                if (user.gender!!.code == GenderCode.MALE) {
                    msg = App.contextOrFail.getString(
                        R.string.we_are_neighbors_place_male,
                        profile!!.firstName,
                        profile!!.workPlace!!.title
                    )

                    view.showCommunityProfile(profile!!, msg)

                    return@launch
                }
            }
            if (user.workPlaceId != null && user.workPlaceId == profile.workPlaceId) {
                if (user.gender!!.code == GenderCode.FEMALE) {
                    msg = App.contextOrFail.getString(
                        R.string.we_are_neighbors_place_female,
                        profile!!.firstName,
                        profile!!.workPlace!!.title
                    )

                    view.showCommunityProfile(profile!!, msg)

                    return@launch
                }
            }
            // A provider community takes priority over an event community. The title comes from
            // the first matching entry in commonCommunities order.
            if (profile.commonCommunities?.any { it.community?.communityType == CommunityTypeCode.PROVIDER } == true) {
                val title =
                    profile.commonCommunities!!.first { it.community?.communityType == CommunityTypeCode.PROVIDER }.community!!.title
                // A gender other than MALE or FEMALE leaves the message empty.
                msg = when {
                    user.gender!!.code == GenderCode.MALE -> App.contextOrFail.getString(
                        R.string.we_are_neighbors_provider_male,
                        profile!!.firstName,
                        title
                    )
                    user.gender!!.code == GenderCode.FEMALE -> App.contextOrFail.getString(
                        R.string.we_are_neighbors_provider_female,
                        profile!!.firstName,
                        title
                    )
                    else -> ""
                }
            } else if (profile.commonCommunities?.any { it.community?.communityType == CommunityTypeCode.EVENT } == true) {
                val title =
                    profile.commonCommunities!!.first { it.community?.communityType == CommunityTypeCode.EVENT }.community!!.title
                msg = when {
                    user.gender!!.code == GenderCode.MALE -> App.contextOrFail.getString(
                        R.string.we_are_neighbors_event_male,
                        profile!!.firstName,
                        title
                    )
                    user.gender!!.code == GenderCode.FEMALE -> App.contextOrFail.getString(
                        R.string.we_are_neighbors_event_female,
                        profile!!.firstName,
                        title
                    )
                    else -> ""
                }
            } else {
                // If the gender is neither MALE nor FEMALE, msg stays "" and the dialog opens with
                // an empty prefill.
                if (user.gender!!.code == GenderCode.MALE) {
                    msg = App.contextOrFail.getString(
                        R.string.we_are_neighbors_male,
                        profile!!.firstName
                    )
                } else if (user.gender!!.code == GenderCode.FEMALE) {
                    msg = App.contextOrFail.getString(
                        R.string.we_are_neighbors_female,
                        profile!!.firstName
                    )
                }
            }
            view.showCommunityProfile(profile!!, msg)
        }
    }

    /**
     * Shared body for subscribe and unsubscribe, using the same USER_ID_EXTRA argument as
     * loadProfile. On success it launches a reload and logs the analytics event.
     */
    private fun subscribeOrUnsubscribe(subscribe: Boolean) = GlobalScope.launch(Dispatchers.Main + job) {
        view.onPickerReset()
        val response = withContext(Dispatchers.IO) {
            val userId = savedArguments?.getString("USER_ID_EXTRA")!!
            if (subscribe) {
                profileApi.subscribe(userId)
            } else {
                profileApi.unsubscribe(userId)
            }
        }
        view.onCommunitySaved()
        when (response) {
            is OkResponse -> {
                // loadProfile launches a separate coroutine and returns immediately. The analytics
                // id below is therefore taken from the profile loaded before this call, which must
                // already be initialised.
                loadProfile()
                val userId = AUtil.getUserUID(profile)
                if (subscribe) {
                    Crabalytics.logEvent(Crabalytics.Event.subscribe_on_user, userId)
                } else {
                    Crabalytics.logEvent(Crabalytics.Event.unsubscribe_on_user, userId)
                }
            }
            is ErrorResponse -> {
                view.showCommunitySaveError(response.error)
            }
            else -> {
                view.showCommunitySaveError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Sends the first message text together with the chat request. A ProfileChatIdResponse result
     * is handed to the view, and errors follow the same three-way handling as subscribe.
     */
    fun requestChatId(userId: String, firstMessage: String) =
        GlobalScope.launch(Dispatchers.Main + job) {
            view.onCommunitiesLoaded()
            val response = withContext(Dispatchers.IO) {
                profileApi.requestChatId(userId, firstMessage)
            }
            view.hidePickerLoading()
            when (response) {
                is ProfileChatIdResponse -> {
                    view.showCommunitySelected(response.result)
                }
                is ErrorResponse -> {
                    view.showCommunitySaveError(response.error)
                }
                else -> {
                    view.showCommunitySaveError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }

    /**
     * Subscribing is only reachable through this method and the one below, which fix the flag for
     * the shared private routine.
     */
    fun subscribe() {
        subscribeOrUnsubscribe(true)
    }

    fun unsubscribe() {
        subscribeOrUnsubscribe(false)
    }

    /**
     * Runs inside loadProfile's coroutine, and only for the signed-in user's own profile. A
     * failure here reports through the community error path and leaves the already shown profile
     * in place.
     */
    private suspend fun loadFavoriteCommunities() {
        val response = withContext(Dispatchers.IO) {
            placesApi.getAllMyPlaces()
        }
        when (response) {
            is CommunityWrappersResponse -> {
                // Only the items list of the result is passed on to the view.
                view.showCommunities(response.result.items)
            }
            is ErrorResponse -> {
                view.showCommunityError(response.error)
            }
            else -> {
                view.showCommunityError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }
}
