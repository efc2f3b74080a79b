/*
 * A minimal optional container. Values enter only through empty() or of(), and of() throws on null
 * through Objects.requireNonNull.
 */
package com.dorsatix.android.data.billing

import java.util.Objects

class Optional<T> {
    private var value: T?

    private constructor() {
        value = null
    }

    private constructor(value: T) {
        Objects.requireNonNull(value)
        this.value = value
    }

    interface Action<T> {
        fun apply(value: T)
    }

    companion object {

        fun <T> empty(): Optional<T> {
            return Optional()
        }

        fun <T> of(value: T): Optional<T> {
            return Optional(value)
        }
    }
}
