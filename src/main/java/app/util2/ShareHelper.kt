/*
 * View helpers that open a WhatsApp link carrying encoded text, or show a toast when WhatsApp is
 * absent, and show a long auth-error snackbar whose action navigates to EnterPhoneScreen through a
 * Kodein-resolved router.
 */
package app.util2

import android.content.Intent
import android.net.Uri
import android.view.View
import auth.EnterPhoneScreen
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import com.google.android.material.snackbar.Snackbar
import java.net.URLEncoder
import ru.terrakok.cicerone.Router
import org.kodein.di.generic.instance

fun View.shareToWhatsApp(uri: String, text: String) {
    var uriAdded = uri
    // Appended with "&", so uri must already hold a query string; URLEncoder turns spaces into
    // "+".
    uriAdded += "&text=${URLEncoder.encode(text, "utf-8")}"
    val ctx = context
    if (ctx?.isWhatsAppInstalled() == true) {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriAdded)))
    } else {
        ctx.showToastResource(R.string.whatsapp_not_installed)
    }
}

fun View.showAuthErrorSnackbar() {
    Snackbar.make(this, R.string.api_errors_auth_error, Snackbar.LENGTH_LONG)
        .setAction(context.getString(R.string.login)) { openSupportChat(it) }
        .show()
}

private fun openSupportChat(v: View) {
    val router: Router by App.kodein.instance()
    router.navigateTo(EnterPhoneScreen(false))
}
