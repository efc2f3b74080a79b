/*
 * Single int constant whose value also appears in StyleableAttrs.styleable15.
 */
package app.ids.second;

public final class SecondResId {
    public static final int resId = 2130903316;
}
