/*
 * Implements the community-services calls by passing each service request to the inherited exec
 * and returning its BaseResponse. Order submission wraps the field map in a
 * CreateServiceOrderRequest and, on an OkResponse only, sends an orders-count profile update to
 * analytics before returning the response unchanged.
 */
package com.dorsatix.android.data.crabapi.communityservices

import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.OkResponse

class CommunityServicesApi: ICommunityServicesApi, BaseCrabApi() {

    /**
     * parentId may be null; it is forwarded unchanged together with level.
     */
    override fun getServicesLevel(providerId: String, parentId: String?, level: Int) =
        exec(service.getPlaceProviderServices(providerId, parentId, level))

    override fun getServiceDetails(serviceId: String) =
        exec(service.getServiceDetails(serviceId))

    override fun submitServiceOrder(serviceId: String, fieldsMap: Map<String, Any>): BaseResponse {
        val request = CreateServiceOrderRequest(fieldsMap)
        val response = exec(service.createServiceOrder(serviceId, request))

        if (response is OkResponse) {
            Crabalytics.updateProfileFields(Crabalytics.ProfileAttr.ORDERS_COUNT to 1)
        }

        return response
    }

    override fun getProviderWithOffer(providerId: String) =
        exec(service.getProviderWithOffer(providerId))

}
