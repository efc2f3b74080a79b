/*
 * Supplies RandomBase with the calling thread's ThreadLocalRandom, fetched again on each access of
 * impl.
 */
package app.random2

import app.random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomBase() {
    override val impl: Random get() = ThreadLocalRandom.current()
}
