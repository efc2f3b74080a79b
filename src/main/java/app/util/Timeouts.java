/*
 * Supplies a fixed 60-second timeout through a static getter.
 */
package app.util;

public class Timeouts {

    public static int getTimeoutSeconds() {
        return 60;
    }

}
