/*
 * Implements the community calls by passing each one to the inherited service and running it with
 * exec(), usually returning the response untouched. A few methods reshape the result. Two check
 * its concrete type and fall back to null or a fixed string, and getNeighbors builds a new
 * response from the first page of members. Joins, subscribe and unsubscribe also push profile
 * attributes to Crabalytics. The current user id is read from the injected prefs on each call.
 */
package com.dorsatix.android.data.crabapi.community

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.crabapi.services.NeighborsResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.Subscriptions
import org.kodein.di.generic.instance

class CommunityApi : BaseCrabApi(), ICommunityApi {

    /**
     * Resolved through the app's Kodein container on first use. USER_ID may be null:
     * getCommunityOrganizations replaces null with an empty string, while getFields passes it on
     * unchanged.
     */
    private val prefs: IPrefs by App.kodein.instance()

    override fun getCommunityInfo(communityId: String): BaseResponse {
        return service.getCommunityDetails(communityId).exec()
    }

    /**
     * Keeps only id, title and type from a CommunityResponse. Any other response type gives null,
     * so callers cannot tell an error apart from an unexpected shape.
     */
    override fun getBaseCommunityWithType(communityId: String): ICommunityApi.BaseCommunity? {
        val result = service.getCommunityInfoType(communityId).exec()

        return if (result is CommunityResponse) {
            ICommunityApi.BaseCommunity(
                result.result.id,
                result.result.title,
                result.result.communityType
            )
        } else {
            null
        }
    }

    override fun getCommunityMembers(communityId: String, page: Int): BaseResponse {
        return service.getCommunityMembers(communityId, page).exec()
    }

    override fun getCommunityOrganizations(communityId: String, page: Int): BaseResponse {
        return service.getCommunityOrganizations(communityId, page, prefs.USER_ID ?: "").exec()
    }

    override fun joinToCommunityWithRequest(
        communityId: String,
        communityName: String,
        latitude: Double?,
        longitude: Double?,
        fieldsMap: Map<String, Any>,
        setAsWork: Boolean
    ): BaseResponse {
        // Workplace attributes are sent before the join request runs, whatever the request's
        // result turns out to be.
        if (setAsWork) {
            Crabalytics.updateProfileFields(
                Crabalytics.ProfileAttr.WORKPLACE_NAME to communityName,
                Crabalytics.ProfileAttr.WORKPLACE_ID to communityId
            )
        }

        // setAsWork goes to the server as 1 or 0 in set_as_work, and fieldsMap is sent as fields.
        return service.joinCommunity(
            communityId,
            JoinCommunityRequest(
                latitude,
                longitude,
                fieldsMap,
                if (setAsWork) 1 else 0
            )
        ).exec()
    }

    override fun joinToOpenCommunity(
        communityId: String,
        communityName: String,
        latitude: Double,
        longitude: Double,
        setAsWork: Boolean
    ): BaseResponse {
        if (setAsWork) {
            Crabalytics.updateProfileFields(
                Crabalytics.ProfileAttr.WORKPLACE_NAME to communityName,
                Crabalytics.ProfileAttr.WORKPLACE_ID to communityId
            )
        }

        // Open communities send null for fields, but the coordinates are always present here.
        return service.joinCommunity(
            communityId,
            JoinCommunityRequest(latitude, longitude, null, if (setAsWork) 1 else 0)
        ).exec()
    }

    override fun leaveCommunity(communityId: String): BaseResponse {
        return service.leaveCommunity(communityId).exec()
    }

    override fun getCommunityMembersWithBirthDays(communityId: String): BaseResponse {
        return service.getCommunityMembersWithBirthDays(communityId).exec()
    }

    override fun setOrganizationAsWork(
        orgCommunityId: String,
        setAsWorkRequest: ICommunityApi.SetAsWorkRequest
    ): BaseResponse {
        return service.setOrganizationAsWork(orgCommunityId, setAsWorkRequest).exec()
    }

    /**
     * Any response that is not a CommunityTitleObjResponse yields the literal NOT_DEFINED rather
     * than null, so callers must compare against that string.
     */
    override fun getCommunityName(communityId: String): String {
        val result = service.getCommunityTitleObj(communityId).exec()

        return if (result is CommunityTitleObjResponse) {
            result.result.title
        } else {
            "NOT_DEFINED"
        }
    }

    /**
     * Passes 1 to SUBSCRIPTIONS_NUM only when the result is an OkResponse; unsubscribe passes -1
     * the same way. Other results come back untouched.
     */
    override fun subscribe(communityId: String, type: Subscriptions.SubscriptionType): BaseResponse {
        val result = service.subscribeCommunity(communityId, type).exec()

        if (result is OkResponse) {
            Crabalytics.updateProfileFields(
                Crabalytics.ProfileAttr.SUBSCRIPTIONS_NUM to 1
            )
        }

        return result
    }

    override fun unsubscribe(communityId: String, type: Subscriptions.SubscriptionType): BaseResponse {
        val result = service.unsubscribeCommunity(communityId, type).exec()

        if (result is OkResponse) {
            Crabalytics.updateProfileFields(
                Crabalytics.ProfileAttr.SUBSCRIPTIONS_NUM to -1
            )
        }

        return result
    }

    override fun getNeighbors(communityId: String): BaseResponse {
        // Only page 1 of the members is fetched. For example, if that page holds 20 members
        // including the current user and meta reports 50, the result has 19 neighbors but
        // totalCount stays 50.
        val result = service.getCommunityMembers(communityId, 1).exec()

        // Errors and unexpected response types go back to the caller as they are.
        if (result !is ParticipantsResponse) {
            return result
        }

        val items = result.result.items

        // Members of the community except the current user
        val neighbors = items
            .map { it.user }
            .filter { it.id != prefs.USER_ID }

        val totalCount = result.result.meta.totalCount

        // Builds a new response on the client side; result is assigned after construction because
        // NeighborsResponse is created without arguments.
        return NeighborsResponse().apply {
            this.result = NeighborsResponse.NeighborsResult(neighbors, totalCount)
        }
    }

    override fun getFields(communityId: String): BaseResponse {
        return service.getCommunityFields(
            communityId,
            prefs.USER_ID
        ).exec()
    }

}
