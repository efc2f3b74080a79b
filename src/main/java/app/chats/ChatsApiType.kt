package app.chats

import com.dorsatix.android.data.chatapi.IChatsApi
import typetoken.w_2

/**
 * Type token for IChatsApi, kept as a named subclass to retain its generic type.
 */
class ChatsApiType : w_2<IChatsApi>()
