/*
 * Single compile-time int constant, inlined wherever resId is read.
 */
package app.ids.first;

public final class ThirdResId {
    public static final int resId = 2131755009;
}
