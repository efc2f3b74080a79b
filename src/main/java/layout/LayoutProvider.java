/*
 * Hands out the Measurer.Strategy that widget groups measure their children with.
 */
package layout;

import measurement.Measurer;

/**
 * The layout root that measures widgets for the groups below it.
 */
public interface LayoutProvider {
    Measurer.Strategy getMeasurer();
}
