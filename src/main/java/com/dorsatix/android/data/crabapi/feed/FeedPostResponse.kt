/*
 * Wraps one FeedPost as result; reading it before it is filled throws.
 */
package com.dorsatix.android.data.crabapi.feed

import com.dorsatix.android.data.crabapi.response.BaseResponse

class FeedPostResponse : BaseResponse() {
    lateinit var result: FeedPost
}
