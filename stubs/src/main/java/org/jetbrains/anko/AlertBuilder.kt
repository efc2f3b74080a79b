// Stand-in for Anko (org.jetbrains.anko), not served here: a small dialog builder; the app only sets
// a message (and maybe a title) and shows it.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface

interface AlertBuilder<out D : DialogInterface> {

    val ctx: Context

    var title: CharSequence

    var message: CharSequence

    fun build(): D

    fun show(): D
}
