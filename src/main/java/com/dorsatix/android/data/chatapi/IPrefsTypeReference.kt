package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.localstorage.IPrefs
import typetoken.w_2

/**
 * Subclass that fixes IPrefs as the type argument of w_2.
 */
class IPrefsTypeReference : w_2<IPrefs>()
