/*
 * One helper that switches an EditText between single-line and multi-line input.
 */
package app.input

import android.widget.EditText

object InputFieldUtils {

    fun setSingleLine(field: EditText, singleLine: Boolean) = field.setSingleLine(singleLine)
}
