/*
 * Target state with a nullable character and alternate, plus an optional flag.
 */
package app.notation

class Transition(
    val state: State,
    val character: Char?,
    val isOptional: Boolean,
    val alternate: Char?
)
