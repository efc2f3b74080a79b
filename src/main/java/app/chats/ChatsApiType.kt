/*
 * Kodein type token that captures IChatsApi so it can be bound and looked up.
 */
package app.chats

import com.dorsatix.android.data.chatapi.IChatsApi
import org.kodein.di.TypeReference

class ChatsApiType : TypeReference<IChatsApi>()
