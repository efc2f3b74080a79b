/*
 * Keeps one java.util.Random per thread, so threads never share a generator.
 */
package app.random

/**
 * Gives each thread its own generator, made on the thread's first get().
 */
class ImplStorage<T : java.util.Random> : ThreadLocal<T>() {
    @Suppress("UNCHECKED_CAST")
    override fun initialValue(): T = java.util.Random() as T
}
