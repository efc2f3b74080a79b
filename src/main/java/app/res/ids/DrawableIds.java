/*
 * One compile-time int constant; callers inline it, so changing it needs callers recompiled.
 */
package app.res.ids;

public final class DrawableIds {

    public static final int drawableId = 2131099778;
}
