/*
 * Formats an EditText to a fixed +7 mask and, on each change, tells the callback whether every
 * slot is filled.
 */
package auth

import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener

class PhoneMaskWatcher(
    editText: EditText,
    f: ((Boolean) -> Unit)
) : MaskedTextChangedListener(
    "+7 ([000]) [000] [00] [00]",
    editText,
    object : MaskedTextChangedListener.ValueListener {
        override fun onTextChanged(completed: Boolean, extractedValue: String, formattedValue: String) {
            f(completed)
        }
    }
)
