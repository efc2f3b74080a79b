/*
 * Holds one integer resource identifier as a public constant.
 */
package app.resources.ids;

public final class SingleResourceId {
    public static final int ID = 2131492910;
}
