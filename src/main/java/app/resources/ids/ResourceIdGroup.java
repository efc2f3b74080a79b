/*
 * Holds three consecutive integer resource identifiers as public constants.
 */
package app.resources.ids;

public final class ResourceIdGroup {
    public static final int FIRST_ID = 2131296941;
    public static final int SECOND_ID = 2131296942;
    public static final int THIRD_ID = 2131296943;
}
