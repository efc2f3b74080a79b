/*
 * Declares one abstract nextBits method; the Default companion forwards it to a
 * ThreadLocalRandomSource.
 */
package app.random

import app.random2.ThreadLocalRandomSource
import java.io.Serializable

abstract class Random2 {
    abstract fun nextBits(): Int

    companion object Default : Random2(), Serializable {
        private val defaultRandom: Random2 = ThreadLocalRandomSource()

        override fun nextBits(): Int = defaultRandom.nextBits()

        // Serialized as a marker object that resolves back to this singleton
        private fun writeReplace(): Any = SerializedDefaultRandom

        private object SerializedDefaultRandom : Serializable {
            private const val serialVersionUID = 0L

            /**
             * Deserialization hands back the Default companion itself, so the same singleton is
             * returned rather than a new copy.
             */
            private fun readResolve(): Any = Default
        }
    }
}
