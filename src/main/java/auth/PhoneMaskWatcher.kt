package auth

import android.widget.EditText

/**
 * The mask fixes the +7 prefix; `completed` reports whether every slot is filled, and it decides
 * whether sending is allowed.
 */
class PhoneMaskWatcher(
    editText: EditText,
    f: ((Boolean) -> Unit)
) : qc.a_2(
    "+7 ([000]) [000] [00] [00]",
    editText,
    object : qc.a_2.b_2 {
        override fun a(completed: Boolean, extractedValue: String, formattedValue: String) {
            f(completed)
        }
    }
)
