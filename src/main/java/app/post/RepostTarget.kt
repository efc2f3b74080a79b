/*
 * Holds one repost destination, either a community or the user's own wall.
 */
package app.post

import com.dorsatix.android.data.model.place.Community

class RepostTarget (val isCommunity: Boolean, val logoId: String?,
                    val title: String, val postId: String, val communityId: String?, val communityType: Community.CommunityTypeCode?)
