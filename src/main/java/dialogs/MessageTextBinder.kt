/*
 * Sets a Material dialog's message view, either from given text or, when none is given, from a
 * string resource resolved with the same HTML setting.
 */
package dialogs

import android.text.Html
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil

class MessageTextBinder(private val dialog: MaterialDialog, private val messageTextView: TextView) {
    private var htmlEnabled = false

    /**
     * Null stays null so setMessage's fallback to the resource id can apply. With HTML on, the
     * text is parsed by Html.fromHtml.
     */
    private fun formatMessage(text: CharSequence?, html: Boolean) =
            if (text == null) {
                null
            } else if (html) {
                Html.fromHtml(text.toString())
            } else {
                text
            }

    fun setMessage(messageId: Int?, message: CharSequence?) {
        // without a text the message is taken from the resource id
        messageTextView.text = formatMessage(message, htmlEnabled) ?: MDUtil.resolveString(dialog, messageId, html = htmlEnabled)

    }
}
