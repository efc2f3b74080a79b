package app.chats

import com.dorsatix.android.data.crabapi.community.ICommunityApi
import typetoken.w_2

/**
 * Type token for ICommunityApi, kept as a named subclass to retain its generic type.
 */
class CommunityApiType : w_2<ICommunityApi>()
