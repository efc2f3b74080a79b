package app.chats

import com.dorsatix.android.data.localstorage.IPrefs
import typetoken.w_2

/**
 * Type token for IPrefs, kept as a named subclass to retain its generic type.
 */
class PrefsType : w_2<IPrefs>()
