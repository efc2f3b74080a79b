/*
 * Each nextBits() call draws one full 32-bit int from impl.
 */
package app.random

/**
 * A Random2 whose bits come from the java.util.Random a subclass supplies.
 */
abstract class RandomBase : Random2() {
    abstract val impl: java.util.Random

    override fun nextBits(): Int = impl.nextInt()
}
