/*
 * Contract for fetching service levels, service details and provider offers, and for submitting
 * orders; every call returns a BaseResponse to inspect by subtype.
 */
package com.dorsatix.android.data.crabapi.communityservices

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface ICommunityServicesApi {
    fun getServicesLevel(providerId: String, parentId: String?, level: Int): BaseResponse

    fun getServiceDetails(serviceId: String): BaseResponse

    fun submitServiceOrder(serviceId: String, fieldsMap: Map<String, Any>): BaseResponse

    fun getProviderWithOffer(providerId: String): BaseResponse
}
