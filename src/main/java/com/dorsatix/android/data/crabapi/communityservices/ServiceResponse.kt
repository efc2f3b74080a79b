/*
 * Response holding a single ServiceLevel in its lateinit result; reading it unset throws.
 */
package com.dorsatix.android.data.crabapi.communityservices

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.service.ServiceLevel

open class ServiceResponse: BaseResponse() {
    lateinit var result: ServiceLevel
}
