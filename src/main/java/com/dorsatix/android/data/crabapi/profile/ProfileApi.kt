/*
 * Sends profile calls to the service through exec, then acts only on the response types that mean
 * success. Profile reads and saves cache the user and USER_ID in prefs, and push-token sends
 * record whether they worked. Subscription changes update analytics and post
 * PROFILE_SUBSCRIPTION_CHANGED on the EventBus, and profile lists are rewrapped as
 * ParticipantsResponse. Any other response is returned as it is, so callers must inspect the
 * returned type. prefs is resolved from App.di.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.analytics.Crabalytics.ProfileAttr
import com.dorsatix.android.data.analytics.Crabalytics.ProfileAttr.SUBSCRIPTIONS_NUM
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.layers.EventBus.EventAction.PROFILE_SUBSCRIPTION_CHANGED
import org.kodein.di.generic.instance
import app.ui.profile.UserProfileFragment.ProfileSection
import app.util2.PriceFormatter

class ProfileApi : BaseCrabApi(), IProfileApi {
    private val prefs: IPrefs by App.di.instance()

    /**
     * Copies the items and meta into a new PaginationResult and marks every profile as a non-admin
     * Member, so profile lists share the ParticipantsResponse shape with member lists.
     */
    private fun mapProfilesToParticipants(response: ProfileListResponse): ParticipantsResponse {
        val result = ParticipantsResponse()
        result.result = PaginationResult<ParticipantsResponse.Member>().apply {
            items.addAll(response.result.items.map { ParticipantsResponse.Member(it, false) })
            meta = response.result.meta
        }
        return result
    }

    /**
     * A ProfileListResponse becomes a ParticipantsResponse, and any other response passes through
     * untouched. The three list methods below follow the same shape.
     */
    override fun getFollowingUsers(userId: String, page: Int): BaseResponse {
        val result = exec(service.getProfileFollowing(userId, page))
        return if(result is ProfileListResponse) mapProfilesToParticipants(result)
        else
            result
    }

    override fun getProfileFollowingWithBirthDays(userId: String): BaseResponse {
        val result = exec(service.getProfileFollowingWithBirthDays(userId))
        return if(result is ProfileListResponse) mapProfilesToParticipants(result)
        else
            result
    }

    /**
     * Returns the raw response without rewrapping, unlike the other list methods.
     */
    override fun getProfilePlaces(userId: String, page: Int) = exec(service.getProfilePlaces(userId, page))

    override fun getSubscribers(userId: String, page: Int): BaseResponse {
        val result = exec(service.getProfileSubscribers(userId, page))
        return if(result is ProfileListResponse) mapProfilesToParticipants(result)
        else
            result
    }

    override fun getSubscribersWithBirthDays(userId: String): BaseResponse {
        val result = exec(service.getProfileSubscribersWithBirthDays(userId))
        return if(result is ProfileListResponse) mapProfilesToParticipants(result)
        else
            result
    }

    override fun getUser(userId: String, name: String?, select: ProfileSection?): BaseResponse {
        // Only the section's name goes to the service, and a null select sends null.
        return exec(service.getUserProfile(userId, name, select?.name))
    }

    override fun getUserSelf(): BaseResponse {
        val userResponse = exec(service.getUserSelf())
        // On a ProfileResponse the user is cached and USER_ID is set from its id. Other responses
        // leave prefs untouched.
        if(userResponse is ProfileResponse) {
            prefs.saveUser(userResponse.result)
            prefs.USER_ID = userResponse.result.id
        }
        return userResponse
    }

    override fun refreshChatToken() = exec(service.refreshChatToken())

    override fun requestChatId(userId: String, message: String): BaseResponse {
        return exec(service.getProfileRoom(userId, FirstChatMessageRequest(message)))
    }

    override fun saveUserSelf(user: SaveProfileRequest): BaseResponse {
        val profileResult = exec(service.saveUserSelf(user))
        if (profileResult is ProfileResponse) {
            prefs.saveUser(profileResult.result)
            prefs.USER_ID = profileResult.result.id
            // After caching, reports the gender code name, the birthday parsed from the server
            // date string, and whether an avatar id is set. A missing gender or birth date yields
            // null values.
            Crabalytics.updateProfileFields(
                    ProfileAttr.GENDER to profileResult.result.gender?.code?.name,
                    ProfileAttr.BIRTHDAY to profileResult.result.birthDate?.let { PriceFormatter.parseServerDate(it) },
                    ProfileAttr.HAS_AVATAR to (profileResult.result.avatarId != null)
            )
        }
        return profileResult
    }

    override fun sendPushToken(token: String): BaseResponse {
        // Builds a profile request that carries only the push token and sends it through the call
        // that skips expansion.
        val profile = SaveProfileRequest(null, null, null, null, pushToken = token)
        val response = exec(service.saveUserSelfNoExpand(profile))

        // PUSH_TOKEN_SENT records whether the request succeeded
        val pushTokenSentPastValue = response is ProfileResponse
        prefs.PUSH_TOKEN_SENT = pushTokenSentPastValue
        if(pushTokenSentPastValue) {
            // The cast holds because the flag is true only for a ProfileResponse.
            prefs.USER_ID = (response as ProfileResponse).result.id
            Crabalytics.updateProfileFields(ProfileAttr.NOTIFICATIONS_ENABLED to true)

        }

        return response
    }

    override fun subscribe(userId: String): BaseResponse {
        val response = exec(service.subscribeUser(userId))
        // Only an OkResponse changes SUBSCRIPTIONS_NUM (1 here, -1 in unsubscribe) and notifies
        // EventBus listeners. Other responses change nothing locally.
        if(response is OkResponse) {
            Crabalytics.updateProfileFields(SUBSCRIPTIONS_NUM to 1)
            EventBus.instance.notifyAction(PROFILE_SUBSCRIPTION_CHANGED)
        }
        return response
    }

    override fun unsubscribe(userId: String): BaseResponse {
        val response = exec(service.unsubscribeUser(userId))
        if(response is OkResponse) {
            Crabalytics.updateProfileFields(SUBSCRIPTIONS_NUM to -1)
            EventBus.instance.notifyAction(PROFILE_SUBSCRIPTION_CHANGED)
        }

        return response
    }
}
