/*
 * A static helper with no state for one measure pass: it collects consumers and descends into
 * nested groups.
 */
package measurement;

import java.util.ArrayList;

import layout.Widget;
import layout.WidgetGroup;

public final class Layouter {

    private Layouter() {
    }

    /**
     * Registers visitor among the pass's consumers, and hands the children of a nested group on
     * to the same visitor.
     */
    public static void measure(Widget widget, int pass, ArrayList<WidgetConsumer> layouts, WidgetConsumer visitor) {
        // The contains check keeps each visitor in the list only once, however many widgets are
        // measured with it.
        if (!layouts.contains(visitor)) {
            layouts.add(visitor);
        }
        if (widget instanceof WidgetGroup) {
            ((WidgetGroup) widget).measureChildren(layouts, pass, visitor);
        }
    }
}
