/*
 * Contract for the feed calls. Every method returns a BaseResponse, and each list call takes a
 * page number. Create and update calls share the same inputs: text, optional image id and push
 * flag.
 */
package com.dorsatix.android.data.crabapi.feed

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface IFeedApi {
    fun getFeed(page: Int): BaseResponse
    fun createUserPost(userId: String, body: String, imageId: String?, sendPush: Boolean): BaseResponse
    fun createCommunityPost(communityId: String, body: String, imageId: String?, sendPush: Boolean): BaseResponse
    fun getUserWall(userId: String, page: Int): BaseResponse
    fun getCommunityWall(communityId: String, page: Int): BaseResponse
    fun createCommunityNews(communityId: String, body: String, imageId: String?, sendPush: Boolean): BaseResponse
    fun getCommunityNews(communityId: String, page: Int): BaseResponse
    fun getPost(postId: String): BaseResponse
    fun deletePost(postId: String): BaseResponse
    fun updatePost(postId: String, body: String, imageId: String?, sendPush: Boolean): BaseResponse
    fun repost(postId: String): BaseResponse
    fun repostToCommunity(postId: String, communityId: String): BaseResponse
    fun loadCommunitiesForRepost(): BaseResponse
    /**
     * Both ids default to null. Callers must pass one, because FeedApi throws when neither is
     * given.
     */
    fun getSubscriptionStatus(userId: String? = null, communityId: String? = null): BaseResponse
}
