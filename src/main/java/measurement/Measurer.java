/*
 * Holds the measurer contract: a Measure carries the request, meaning the two behaviours and two
 * dimensions, and its measured fields take the answer a Strategy gives for the widget.
 */
package measurement;

import layout.Widget;

/**
 * What is asked of a measurer (the two behaviours and dimension hints) and what it answers.
 */
public final class Measurer {

    private Measurer() {
    }

    public static class Measure {
        public Widget.DimensionBehaviour horizontalBehavior;
        public Widget.DimensionBehaviour verticalBehavior;
        public int horizontalDimension;
        public int verticalDimension;
        public int measuredWidth;
        public int measuredHeight;
        public boolean measuredHasBaseline;
        public int measuredBaseline;
    }

    public interface Strategy {
        void measure(Widget widget, Measure measure);
    }
}
