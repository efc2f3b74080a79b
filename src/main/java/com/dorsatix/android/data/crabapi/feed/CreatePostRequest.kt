/*
 * Request body sent when a post is created, edited or reposted; Gson writes the push flag as the
 * integer 1 or 0 under send_push.
 */
package com.dorsatix.android.data.crabapi.feed

import com.google.gson.annotations.SerializedName

class CreatePostRequest(
    @SerializedName("content") val content: String,
    @SerializedName("image_id") val imageId: String?,
    sendPushEnabled: Boolean,
    @SerializedName("community_id") val communityId: String? = null
) {
    @SerializedName("send_push")
    val sendPush: Int = if (sendPushEnabled) 1 else 0
}
