/*
 * Supplies a java.util.Random taken from implStorage on every impl access.
 */
package app.random

import java.util.Random

class PlatformRandom : RandomBase() {
    private val implStorage = ImplStorage<Random>()

    override val impl: Random
        get() = implStorage.get()
}
