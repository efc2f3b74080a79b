/*
 * On success, stores the fetched members in AppAnalytics.roomMembersCache under roomId and returns
 * them as a GetRoomMembersResponse. Both the paging and live-event mapping read that cache.
 */
package com.dorsatix.android.data.chatapi

import app.chat.AppAnalytics
import com.dorsatix.android.data.chatapi.response.GetRoomMembersResponse
import org.matrix.androidsdk.rest.model.RoomMember

class SyncChatMembersCallback(
        private val roomId: String,
        private val wrapper: ChatApiCallback.Wrapper
) : ChatApiCallback<List<RoomMember>>(wrapper) {
    override fun onSuccess(info: List<RoomMember>) {
        AppAnalytics.roomMembersCache.put(roomId, info)
        wrapper.response = GetRoomMembersResponse(info)
    }
}
