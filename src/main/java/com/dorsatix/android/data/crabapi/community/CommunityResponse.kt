/*
 * Wraps one community in result, which throws if read before it is assigned.
 */
package com.dorsatix.android.data.crabapi.community

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.place.Community

class CommunityResponse : BaseResponse() {
    lateinit var result: Community
}
