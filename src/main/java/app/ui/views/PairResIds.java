/*
 * Two compile-time int constants, inlined into callers, so edits need callers recompiled.
 */
package app.ui.views;

public final class PairResIds {
    public static final int firstResId = 2131492902;
    public static final int secondResId = 2131492903;
}
