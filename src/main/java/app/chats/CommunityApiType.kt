/*
 * Kodein type token that captures ICommunityApi so it can be bound and looked up.
 */
package app.chats

import com.dorsatix.android.data.crabapi.community.ICommunityApi
import org.kodein.di.TypeReference

class CommunityApiType : TypeReference<ICommunityApi>()
