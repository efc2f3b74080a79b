/*
 * Adapts the SDK's bing-rule update listener to a Wrapper. Success stores an OkResponse; failure
 * stores a SERVER_ERROR carrying the failure text, or an empty message.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import org.matrix.androidsdk.core.BingRulesManager

class SetNotificationStateListener(
        private val wrapper: ChatApiCallback.Wrapper
) : BingRulesManager.onBingRuleUpdateListener {
    override fun onBingRuleUpdateFailure(s: String?) {
        wrapper.response =
                ErrorResponse(ErrorResponse.Code.SERVER_ERROR.apply { message = s ?: "" })
    }

    override fun onBingRuleUpdateSuccess() {
        wrapper.response = OkResponse()
    }
}
