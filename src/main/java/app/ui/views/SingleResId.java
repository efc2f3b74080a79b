/*
 * One compile-time int constant; callers inline it, so changing it needs callers recompiled.
 */
package app.ui.views;

public final class SingleResId {
    public static final int singleResId = 2131165933;
}
