/*
 * Backs IPrefs with one private SharedPreferences file named after the class, and each property
 * reads and writes its own short key. Most setters go through the androidx edit extension, which
 * applies in the background, while CURRENT_PLACE and logout commit synchronously. The profile and
 * the current place are kept as JSON strings, and the last position as two scaled floats. logout
 * unregisters the push token through the chat API, then clears every key and removes the app lock
 * setup.
 */
package com.dorsatix.android.data.localstorage

import android.annotation.SuppressLint
import android.content.Context

import androidx.core.content.edit

import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.chatapi.IChatsApi
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.EventBus
import com.google.gson.Gson

import com.github.omadahealth.lollipin.lib.managers.LockManager

import org.kodein.di.generic.instance

class Prefs : IPrefs {
    /**
     * Setting null removes the key, which also makes IS_LOGGED_IN false.
     */
    override var ACCESS_TOKEN: String?
        get() = storage.getString("acctok", null)
        set(value) = storage.edit { putString("acctok", value) }
    override var CHAT_USER_ID: String?
        get() = storage.getString("cuid", null)
        set(value) = storage.edit { putString("cuid", value) }
    override var USER_ID: String?
        get() = storage.getString("usid", null)
        set(value) = storage.edit { putString("usid", value) }
    override var CHAT_TOKEN: String?
        get() = storage.getString("ctkn", null)
        set(value) = storage.edit { putString("ctkn", value) }
    override val IS_LOGGED_IN: Boolean
        get() = ACCESS_TOKEN != null
    /**
     * A null profile returns early and leaves any stored user as it was.
     */
    override fun saveUser(user: Profile?) {
        user ?: return
        storage.edit {
            // Only these profile fields are copied into PrefsSelfProfile and saved as Gson JSON
            // under u, which the user getter reads back.
            putString("u",
                Gson()
                    .toJson(
                        PrefsSelfProfile(
                            id = user.id,
                            firstName = user.firstName,
                            lastName = user.lastName,
                            gender = user.gender,
                            birthDate = user.birthDate,
                            isStaff = user.isStaff,
                            avatarId = user.avatarId,
                            phoneNumber = user.phoneNumber,
                            workPlaceId = user.workPlaceId,
                            workOrganizationId = user.workOrganizationId,
                            whatsappUri = user.whatsappUri
                        )
                    ))
        }
    }
    override val user: PrefsSelfProfile?
        get() {
            val gson = Gson()
            val json = storage.getString("u", null) ?: return null

            return gson.fromJson(json, PrefsSelfProfile::class.java)
        }

    override var CURRENT_PLACE: GeoCodeMock?
        get() = storage.getString("cp12", null)?.let { GeoCodeMock.fromJson(it) }
        /**
         * Commits synchronously so the stored value is in place before CURRENT_PLACE_UPDATED is
         * sent. The event fires both when a place is set and when it is cleared.
         */
        @SuppressLint("ApplySharedPref")
        set(value) {
            if(value == null)
                storage.edit().remove("cp12").commit()
            else storage.edit().putString("cp12", GeoCodeMock.toJson(value)).commit()

            EventBus.instance.notifyAction(EventBus.EventAction.CURRENT_PLACE_UPDATED)
        }
    // Coordinates are stored scaled: latitude times 3, longitude times 2
    override var LAST_POSITION: Position?
        get() {
            // Example: latitude 55.75 is stored as 167.25 and read back as 167.25 / 3 = 55.75. A
            // missing key reads as 0, and a 0 on either axis gives null, so a real zero coordinate
            // also reads as null.
            val lat = storage.getFloat("glplt", 0F).toDouble() / 3
            val lng = storage.getFloat("glplng", 0F).toDouble() / 2

            return if (lat != 0.0 && lng != 0.0) Position(lat, lng) else null
        }
        set(value) {
            // Clearing removes both keys, which the getter then reads as 0 and returns null.
            if (value == null) storage.edit { remove("glplt").remove("glplng") }
            else storage.edit {
                putFloat("glplt", value.latitude.toFloat() * 3)
                    .putFloat("glplng", value.longitude.toFloat() * 2)
            }
        }

    override var SERVICE_CARD_VIEW: Boolean
        get() = storage.getBoolean("scv", false)
    set(value) = storage.edit { putBoolean("scv", value) }

    override var FIREBASE_TOKEN: String?
        get() = storage.getString("frbs", null)
        set(value) = storage.edit { putString("frbs", value) }

    override var FCM_TOKEN_SENT_TO_MATRIX: Boolean
        get() = storage.getBoolean("ftstm", false)
        set(value) = storage.edit { putBoolean("ftstm", value) }
    override var IS_FRESHCHAT_INITIALIZED: Boolean
        get() = storage.getBoolean("ifi", false)
        set(value) = storage.edit { putBoolean("ifi", value) }
    override var PUSH_TOKEN_SENT: Boolean
        get() {
            return false
        }
        set(value) = storage.edit { putBoolean("pt_sent", value) }
    override var INTRO_TUTORIAL_SEEN: Boolean
        get() = storage.getBoolean("in_tu_se", false)
        set(value) = storage.edit { putBoolean("in_tu_se", value) }

    override var PREFERRED_PAYMENT_METHOD_ID: String?
        get() = storage.getString("ppmi", null)
        set(value) = storage.edit { putString("ppmi", value) }
    override var IS_BG_GEO_DIALOG_SHOWN: Boolean
        get() = storage.getBoolean("bggds", false)
        set(value) = storage.edit { putBoolean("bggds", value) }

    /**
     * Resolved from App.kodeinInstance through delegation on first use.
     */
    private val chatApi: IChatsApi by App.kodeinInstance.instance()
    /**
     * Created when Prefs is constructed, so App.contextOrFail must be available at that point. The
     * accessors above only touch it when they are called.
     */
    private val storage = App.contextOrFail.getSharedPreferences(Prefs::class.java.name, Context.MODE_PRIVATE)

    @SuppressLint("ApplySharedPref")
    override suspend fun logout() {
        chatApi.unregisterPushToken()
        storage.edit().clear().commit()
        LockManager.getInstance().appLock.disableAndRemoveConfiguration()
    }
}
