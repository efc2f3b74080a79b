/*
 * Four compile-time int constants, inlined into callers, so changing them needs callers
 * recompiled.
 */
package app.res.ids;

public final class ColorIds {
    public static final int colorRes1 = 2131034172;

    public static final int colorRes2 = 2131034173;

    public static final int colorRes3 = 2131034174;

    public static final int colorRes4 = 2131034175;
}
