/*
 * Response type whose result field holds the Profile parsed from the reply.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.profile.Profile

class ProfileResponse : BaseResponse() {
    lateinit var result: Profile
}
