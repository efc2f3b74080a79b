package app.random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : df.a_2() {
    /**
     * Calls current() on each request so the calling thread gets its own generator.
     */
    override fun c(): Random = ThreadLocalRandom.current()
}
