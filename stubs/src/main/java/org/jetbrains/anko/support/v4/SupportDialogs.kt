// Stand-in for Anko support-v4 (org.jetbrains.anko.support.v4), not served here: alert() from a
// fragment, built on the fragment's activity.
package org.jetbrains.anko.support.v4

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

fun Fragment.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<AlertDialog> {
    return AndroidAlertBuilder(requireActivity()).apply {
        if (title != null) {
            this.title = title
        }
        this.message = message
        if (init != null) init()
    }
}
