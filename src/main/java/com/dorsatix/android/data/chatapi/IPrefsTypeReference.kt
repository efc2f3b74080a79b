/*
 * A concrete TypeReference subclass that carries the IPrefs type for Kodein lookups.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.localstorage.IPrefs
import org.kodein.di.TypeReference

class IPrefsTypeReference : TypeReference<IPrefs>()
