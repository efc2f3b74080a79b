/*
 * Forwards the full text to the given function after each edit; the before and during change
 * callbacks do nothing.
 */
package auth

import android.text.Editable
import android.text.TextWatcher

class CallbackTextWatcher(private val func:((String) -> Unit)) : TextWatcher {
    override fun afterTextChanged(p0: Editable) {
        func(p0.toString())
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
}
