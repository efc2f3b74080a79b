/*
 * Single compile-time int constant; readers embed the value when compiled.
 */
package app.ids.third;

public final class FourthResIdHolder {
    public static final int resId = 2131492953;
}
