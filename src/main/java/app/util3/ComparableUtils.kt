/*
 * Nullable-aware comparison that falls back to the values' own compareTo.
 */
package app.util3

// Nulls sort before non-null values
@Suppress("UNCHECKED_CAST")
internal fun <T : Comparable<*>> compareNullSafe(a: T?, b: T?): Int {
    return when {
        // Catches two nulls, giving 0, before the null branches.
        a === b -> {
            0
        }
        a == null -> {
            -1
        }
        b == null -> {
            1
        }
        else -> {
            (a as Comparable<Any>).compareTo(b)
        }
    }
}
