/*
 * Shortcut tokens for Any and Unit, taken from the default factory on every read.
 */
@file:Suppress("unused")

package typetoken

val objectType: TypeToken<Any>
    get() = TypeTokenFactory.DEFAULT.objectToken()

val unitType: TypeToken<Unit>
    get() = TypeTokenFactory.DEFAULT.unitToken()
