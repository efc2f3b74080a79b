/*
 * Single compile-time int constant; readers keep the old value until rebuilt.
 */
package app.ids.first;

public final class FirstResId {
    public static final int resId = 2131034151;
}
