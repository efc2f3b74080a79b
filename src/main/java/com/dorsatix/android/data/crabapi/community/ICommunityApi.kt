/*
 * Declares the community operations the rest of the app calls. Most return a BaseResponse whose
 * concrete subtype callers must check. getBaseCommunityWithType and getCommunityName return values
 * that are already narrowed. The interface also holds the request body for setting an organization
 * as work and a small id-title-type holder.
 */
package com.dorsatix.android.data.crabapi.community

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.Subscriptions
import com.dorsatix.android.data.model.place.Community
import com.google.gson.annotations.SerializedName as c_2

interface ICommunityApi {

    fun getCommunityInfo(
        communityId: String
    ): BaseResponse

    /**
     * page defaults to 1 for calls made through this interface; getCommunityOrganizations has no
     * default.
     */
    fun getCommunityMembers(
        communityId: String,
        page: Int = 1
    ): BaseResponse

    fun getCommunityOrganizations(
        communityId: String,
        page: Int
    ): BaseResponse

    fun getBaseCommunityWithType(
        communityId: String
    ): BaseCommunity?

    fun getCommunityName(communityId: String): String

    fun joinToCommunityWithRequest(
        communityId: String,
        communityName: String,
        latitude: Double?,
        longitude: Double?,
        fieldsMap: Map<String, Any>,
        setAsWork: Boolean
    ): BaseResponse

    fun joinToOpenCommunity(
        communityId: String,
        communityName: String,
        latitude: Double,
        longitude: Double,
        setAsWork: Boolean
    ): BaseResponse

    fun leaveCommunity(communityId: String): BaseResponse

    fun getCommunityMembersWithBirthDays(communityId: String): BaseResponse

    fun setOrganizationAsWork(
        orgCommunityId: String,
        setAsWorkRequest: SetAsWorkRequest
    ): BaseResponse

    fun subscribe(communityId: String, type: Subscriptions.SubscriptionType): BaseResponse

    fun unsubscribe(communityId: String, type: Subscriptions.SubscriptionType): BaseResponse

    fun getNeighbors(communityId: String): BaseResponse

    fun getFields(communityId: String): BaseResponse

    /**
     * placeCommunityId is serialized under the JSON key community_place_id.
     */
    class SetAsWorkRequest(
        @c_2("community_place_id")
        val placeCommunityId: String
    )

    /**
     * Built by getBaseCommunityWithType from a CommunityResponse.
     */
    class BaseCommunity(val id: String, val title: String, val type: Community.CommunityTypeCode)
}
