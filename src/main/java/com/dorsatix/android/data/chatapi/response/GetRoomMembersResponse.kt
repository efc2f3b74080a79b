/*
 * Wraps the Matrix SDK's RoomMember list as a room-members query response.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.crabapi.response.BaseResponse
import org.matrix.androidsdk.rest.model.RoomMember

class GetRoomMembersResponse(
    val result: List<RoomMember>
): BaseResponse()
