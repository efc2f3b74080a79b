/*
 * Feed calls built on the inherited service, with each result passed through exec and returned as
 * a BaseResponse. Write calls wrap the text, the optional image id and the push flag in a
 * CreatePostRequest, which then goes to the matching service call. Read calls pass only ids and a
 * page number. No state is kept between calls.
 */
package com.dorsatix.android.data.crabapi.feed

import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse

class FeedApi : BaseCrabApi(), IFeedApi {

    override fun getFeed(page: Int) = exec(service.getFeed(page))

    override fun createUserPost(
        userId: String,
        body: String,
        imageId: String?,
        sendPush: Boolean
    ) = exec(service.createUserPost(userId, CreatePostRequest(body, imageId, sendPush)))

    override fun createCommunityPost(
        communityId: String,
        body: String,
        imageId: String?,
        sendPush: Boolean
    ) = exec(service.createCommunityPost(communityId, CreatePostRequest(body, imageId, sendPush)))

    override fun getUserWall(userId: String, page: Int) = exec(service.getUserWall(userId, page))

    override fun getCommunityWall(communityId: String, page: Int) =
        exec(service.getCommunityWall(communityId, page))

    /**
     * Builds the same request body as createCommunityPost, but sends it through the separate
     * createCommunityNews service call.
     */
    override fun createCommunityNews(
        communityId: String,
        body: String,
        imageId: String?,
        sendPush: Boolean
    ) = exec(service.createCommunityNews(communityId, CreatePostRequest(body, imageId, sendPush)))

    override fun getCommunityNews(communityId: String, page: Int) =
        exec(service.getCommunityNews(communityId, page))

    override fun getPost(postId: String) = exec(service.getPost(postId))

    override fun deletePost(postId: String) = exec(service.deletePost(postId))

    override fun updatePost(
        postId: String,
        body: String,
        imageId: String?,
        sendPush: Boolean
    ) = exec(service.updatePost(postId, CreatePostRequest(body, imageId, sendPush)))

    override fun repost(postId: String) = exec(service.repost(postId))

    /**
     * Uses the two-argument repost overload. It sends empty content, no image, push turned on and
     * the target community id, so the repost appears in that community.
     */
    override fun repostToCommunity(postId: String, communityId: String) =
        exec(service.repost(postId, CreatePostRequest("", null, true, communityId)))

    override fun loadCommunitiesForRepost() = exec(service.getMyCommunitiesForRepost())

    /**
     * A non-null userId wins even when communityId is also given. For example, (u1, c1) asks for
     * the user's status. If both are null, it throws IllegalArgumentException before any request
     * is made.
     */
    override fun getSubscriptionStatus(userId: String?, communityId: String?): BaseResponse {
        return when {
            userId != null -> exec(service.getUserSubscriptionStatus(userId))
            communityId != null -> exec(service.getCommunitySubscriptionStatus(communityId))
            else -> throw IllegalArgumentException()
        }
    }

}
