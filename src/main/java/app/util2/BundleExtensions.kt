/*
 * Writes an enum into a Bundle as its ordinal, with -1 standing for null.
 */
package app.util2

import android.os.Bundle

fun <T : Enum<T>> Bundle.putEnum(key: String, t: T?) {
    this.putInt(key, if (t == null) -1 else t.ordinal)
}
