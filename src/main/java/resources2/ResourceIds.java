/*
 * Holds one int, resId, set in a static block, so it is not a compile-time constant and other
 * classes read it at run time.
 */
package resources2;

public final class ResourceIds {
    public static final int resId;

    static {
        resId = 2131820598;
    }
}
