/*
 * A single build switch, fixed to false here; it is a plain val, not const, so each read goes
 * through its getter.
 */
package config

object BuildFlags {
    val devdebug = false
}
