/*
 * Model for one feed item as Gson reads it from the server. A repost carries the reposted item in
 * parent, and the getters show the parent's title, body and image ahead of the item's own. The
 * item type tells the list whether to use a text row or a text-with-image row.
 */
package com.dorsatix.android.data.crabapi.feed

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.image.Image
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

data class FeedPost(
    val id: String,
    @SerializedName("author") val author: Profile,
    @SerializedName("community") val community: Community?,
    @SerializedName("title") private val title: String?,
    @SerializedName("content") private val body: String?,
    @SerializedName("image") private val image: Image?,
    @SerializedName("parent") internal val parent: FeedPost?,
    @SerializedName("created_at") private val date: Long
) : PaginationItem {
    /**
     * The getters fall back field by field. If parent exists but its title is null, the item's own
     * title is used, and if both are null the result is "".
     */
    fun getTitle() = parent?.title ?: title ?: ""
    fun getBody() = parent?.body ?: body ?: ""
    fun getImage() = parent?.image ?: image
    /**
     * created_at arrives in seconds; for example, 1600 becomes 1600000 ms.
     */
    fun getDate(): Long = TimeUnit.SECONDS.toMillis(date)
    /**
     * A post with a community shows the community's logo and title, not the author's.
     */
    fun getAuthorImageId() = if (community != null) community.logoId else author.avatarId
    fun getAuthorName() = if (community != null) community.title else author.getFullName()

    /**
     * A repost takes its type only from parent. A repost with its own image and an imageless
     * parent is TEXT.
     */
    override fun getItemType(): Int
        = if (parent?.image != null || (parent == null && image != null)) TEXT_IMAGE else TEXT

    companion object {
        const val TEXT = 0
        const val TEXT_IMAGE = 1
    }
}
