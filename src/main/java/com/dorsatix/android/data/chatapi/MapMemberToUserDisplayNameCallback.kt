/*
 * Passes a fetched display name to the caller's wrapper as a StringResponse, using an empty string
 * for null.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.chatapi.response.StringResponse

class MapMemberToUserDisplayNameCallback(private val displayNameWrapper: ChatApiCallback.Wrapper
) : ChatApiCallback<String?>(displayNameWrapper) {

    override fun onSuccess(s: String?) {
        displayNameWrapper.setResponse(StringResponse(s.orEmpty()))
    }
}
