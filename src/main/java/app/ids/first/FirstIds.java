/*
 * Two consecutive int id constants; editing them requires recompiling their readers.
 */
package app.ids.first;

public final class FirstIds {
    public static final int firstId = 2131099738;
    public static final int secondId = 2131099739;
}
