/*
 * Two consecutive int id constants, copied into callers at compile time.
 */
package app.attrs;

public final class ColorIds {
    public static final int colorIdFirst = 2131099803;
    public static final int colorIdSecond = 2131099804;
}
