/*
 * Gathers Context helpers for pixel sizes, app presence checks, the support chat, restarting and
 * toasts. Sizes come from the system display metrics rather than from the context's own resources.
 * The support chat path reads a preference flag through the app's Kodein container, so the chat
 * SDK is set up once before any conversation screen opens. Both toast helpers end in one
 * short-duration toast, and the resource variant resolves its text first.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.widget.Toast

import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.medsestry.R
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.Freshchat

import org.kodein.di.generic.instance

/**
 * Multiplies by density and truncates, so 10 dp at density 2.75 gives 27 px, with 27.5 cut down.
 */
fun Context.dpToPx(dp: Int) =
    (dp * Resources.getSystem().displayMetrics.density).toInt()

fun Context.getScreenWidth(): Int =
    Resources.getSystem().displayMetrics.widthPixels

/**
 * getPackageInfo throws NameNotFoundException for an absent package, and that is the only
 * exception turned into false.
 */
private fun Context.isPackageInstalled(packageName: String) =
    try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }


fun Context.isWhatsAppInstalled() = isPackageInstalled("com.whatsapp")

fun Context.openFreshchatSupport(tag: String) {
    App.INSTANCE.apply {
        val prefs: IPrefs by kodein.instance()
        // initFreshchat has to run before showConversations, and setting the flag afterwards lets
        // later calls skip it.
        if (!prefs.IS_FRESHCHAT_INITIALIZED) {
            initFreshchat()
            prefs.IS_FRESHCHAT_INITIALIZED = true
        }
        Freshchat.showConversations(
            this@openFreshchatSupport,
            ConversationOptions()
                .filterByTags(listOf(tag), this@openFreshchatSupport.getString(R.string.choose_support_chat))
        )
    }
}

fun Context.restartApp() {
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    val mainIntent = Intent.makeRestartActivityTask(intent?.component)
    startActivity(mainIntent)
    // Ends the current process right after the restart intent is handed to the system, so no code
    // after this call runs.
    Runtime.getRuntime().exit(0)
}

fun Context.showToastResource(messageId: Int) =
    showToast(getString(messageId))

fun Context.showToast(message: String) =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
