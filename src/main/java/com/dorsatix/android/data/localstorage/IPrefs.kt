/*
 * Declares the app's persisted session and settings values: tokens, one-time flags, the current
 * place, the last map position and a cached self profile. It also declares a suspending logout
 * that ends the stored session.
 */
package com.dorsatix.android.data.localstorage

import com.cocoahero.android.geojson.Position
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.profile.Profile

interface IPrefs {
    val IS_LOGGED_IN: Boolean

    var ACCESS_TOKEN: String?
    var FIREBASE_TOKEN: String?
    var SERVICE_CARD_VIEW: Boolean
    var PUSH_TOKEN_SENT: Boolean
    var USER_ID: String?
    var CHAT_USER_ID: String?
    var CHAT_TOKEN: String?
    var IS_FRESHCHAT_INITIALIZED: Boolean
    var INTRO_TUTORIAL_SEEN: Boolean
    var FCM_TOKEN_SENT_TO_MATRIX: Boolean
    var PREFERRED_PAYMENT_METHOD_ID: String?
    var IS_BG_GEO_DIALOG_SHOWN: Boolean

    var CURRENT_PLACE: GeoCodeMock?
    var LAST_POSITION: Position?

    fun saveUser(user: Profile?)
    val user: PrefsSelfProfile?

    suspend fun logout()
}
