/*
 * Base state whose subclasses pick the Transition for each input character, or null.
 */
package app.notation

abstract class State(val parent: State?) {
    abstract fun nextTransition(character: Char): Transition?

    open val fallbackTransition: Transition?
        get() = null

    open fun requireParent(): State = parent!!

    abstract override fun toString(): String
}
