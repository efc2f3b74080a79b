/*
 * One compile-time int constant; callers inline it, so edits need callers rebuilt.
 */
package app.res.ids;

public final class LayoutIds {
    public static final int layoutId = 2130903217;

}
