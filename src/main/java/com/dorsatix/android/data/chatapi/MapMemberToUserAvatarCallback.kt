/*
 * Delivers the fetched avatar string to the avatar wrapper as a StringResponse, with null becoming
 * an empty string.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.chatapi.response.StringResponse

class MapMemberToUserAvatarCallback constructor(
        private val displayNameWrapper: ChatApiCallback.Wrapper,
        private val avatarWrapper: ChatApiCallback.Wrapper
) : ChatApiCallback<String?>(avatarWrapper) {

    override fun onSuccess(s: String?) {
        avatarWrapper.setResponse(StringResponse(s.orEmpty()))
    }
}
