// Stand-in for Anko (org.jetbrains.anko), not served here: AlertBuilder on the platform AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context

class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {

    private val builder = AlertDialog.Builder(ctx)

    /**
     * Here title and message can be read back as the last value set, unlike Anko, whose getters
     * throw.
     */
    override var title: CharSequence = ""
        set(value) {
            field = value
            builder.setTitle(value)
        }

    override var message: CharSequence = ""
        set(value) {
            field = value
            builder.setMessage(value)
        }

    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()
}
