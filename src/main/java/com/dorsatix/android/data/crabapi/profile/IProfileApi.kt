/*
 * Profile operations, each returning a BaseResponse whose concrete subtype callers check to tell
 * success from other outcomes. The page parameters pick one page of a paginated list.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.crabapi.response.BaseResponse
import app.ui.profile.UserProfileFragment

interface IProfileApi {
    fun saveUserSelf(user: SaveProfileRequest): BaseResponse
    fun getUserSelf(): BaseResponse
    /**
     * select is a ProfileSection of the profile screen. The implementation sends only its name, or
     * null when it is absent.
     */
    fun getUser(userId: String, name: String?, select: UserProfileFragment.ProfileSection?): BaseResponse
    fun sendPushToken(token: String): BaseResponse
    fun getProfilePlaces(userId: String, page: Int): BaseResponse
    fun getFollowingUsers(userId: String, page: Int): BaseResponse
    fun getSubscribers(userId: String, page: Int): BaseResponse
    fun subscribe(userId: String): BaseResponse
    fun unsubscribe(userId: String): BaseResponse
    fun requestChatId(userId: String, message: String): BaseResponse
    fun refreshChatToken(): BaseResponse
    fun getSubscribersWithBirthDays(userId: String): BaseResponse
    fun getProfileFollowingWithBirthDays(userId: String): BaseResponse
}
