/*
 * Single compile-time int constant, inlined into each class reading it.
 */
package app.prefs;

public final class ResIdD {
    public static final int resId = 2131297472;
}
