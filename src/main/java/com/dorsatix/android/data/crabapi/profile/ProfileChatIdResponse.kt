/*
 * A reply with a lateinit string result. Reading it before it is set throws.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.crabapi.response.BaseResponse

open class ProfileChatIdResponse : BaseResponse() {
    lateinit var result: String
}
