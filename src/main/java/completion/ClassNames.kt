/*
 * Gives the simple name of the value's runtime class, so a subclass shows its own name.
 */
package completion

/**
 * Short class names for toString output.
 */
internal object ClassNames {
    fun name(value: Any): String = value.javaClass.simpleName
}
