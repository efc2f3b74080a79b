/*
 * Gives Fragments shortcuts for opening maps, sharing text, WhatsApp sharing through the
 * fragment's view, toasts and attaching arguments. Toast text resources resolve through the
 * application context held by App.INSTANCE, and showToast falls back to that context when the
 * fragment has no activity.
 */
package app.util2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.dorsatix.android.App

fun Fragment.openMap(latitude: Double, longitude: Double, title: String) {
    // Coordinates go in the query, with the title in parentheses as the pin label; 10.5, 20.25 and
    // "Desk" give geo:0,0?q=10.5,20.25(Desk).
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=$latitude,$longitude($title)")))
}

fun Fragment.showSnackbar(uri: String, text: String) {
    // Does nothing while the fragment has no view.
    this.view?.shareToWhatsApp(uri, text)
}

fun Fragment.shareText(dialogTitle: String, text: String, subject: String? = null) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The subject extra is added only when a subject is passed.
        subject?.let {
            putExtra(Intent.EXTRA_SUBJECT, it)
        }
        putExtra(Intent.EXTRA_TEXT, text)
    }
    startActivity(Intent.createChooser(shareIntent, dialogTitle))
}

fun Fragment.showToastResource(messageId: Int) =
    showToast(App.INSTANCE.contextOrFail.getString(messageId))

fun Fragment.showToast(message: String) =
    if (activity != null) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(App.INSTANCE.contextOrFail, message, Toast.LENGTH_SHORT).show()
    }

/**
 * Returns the same fragment, so creating it and attaching arguments fit in one expression such as
 * SomeFragment() withArguments bundle.
 */
infix fun <T : Fragment> T.withArguments(bundle: Bundle): T {
    this.arguments = bundle
    return this
}
