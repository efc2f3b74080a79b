/*
 * Renders HTML into TextViews, with newlines turned into line breaks and links made clickable, and
 * toggles between a shortened text ending in a "more" link and the full text.
 */
package app.util2

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.dorsatix.android.medsestry.R

fun TextView.setHtmlText(_text: String): Unit {

    text = fromHtmlCompat(_text)
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.isFullyShown() = maxLines >= lineCount

fun TextView.setMoreTextButtonSpan(maxLines: Int, htmlText: String) {
    val spannableFull = fromHtmlCompat(htmlText)
    // Estimates characters per line from the current layout, so lineCount must be positive. For
    // example, 600 characters over 10 lines with maxLines 3 gives 180.
    val sliceSize = (spannableFull.toString().length / this.lineCount) * maxLines

    val moreStr = this.context.getString(R.string.more_span_textview)

    // Drops the "more" label's length plus 10 characters to fit the ellipsis and link; 180
    // characters with a 4-character label keeps 166.
    val newText = "${spannableFull.take(sliceSize).dropLast(moreStr.length + 10)}... <a href=''>$moreStr</a>"
    this.setHtmlText(newText)
    var hidden = true
    // Each click switches between the full text and the shortened one
    this.setOnClickListener {
        if (hidden) {
            this.maxLines = Integer.MAX_VALUE
            this.text = spannableFull

        } else {
            this.maxLines = maxLines
            setHtmlText(newText)
        }
        hidden = !hidden
    }
}

fun fromHtmlCompat(_text: String): Spanned {

    val processedStr = _text.replace("\n","<br>")

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(processedStr, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(processedStr)
    }

}
