/*
 * Kodein type token that captures IPrefs so local preference storage can be bound and injected.
 */
package app.chats

import com.dorsatix.android.data.localstorage.IPrefs
import org.kodein.di.TypeReference

class PrefsType : TypeReference<IPrefs>()
