/*
 * Adds margins, a stored size and a wrap flag to WidgetGroup's child list, and measures widgets
 * through a Measurer.Strategy taken from the parent, which is cast to LayoutProvider. Both
 * measuring paths reuse the single measureResult object. They fill in its behaviours and
 * dimensions, call the strategy, and copy the measured values onto the widget, so each measurement
 * must be read before the next one starts. Left and right margins feed resolvedLeft and
 * resolvedRight directly, and resolveMargins lets start and end margins override them by layout
 * direction.
 */
package layout;

import java.util.HashSet;

import measurement.Measurer;

public class ConstraintGroup extends WidgetGroup {
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;
    private int startMargin = 0;
    private int endMargin = 0;
    private int resolvedLeft = 0;
    private int resolvedRight = 0;
    private boolean wrapContent = false;
    private int width = 0;
    private int height = 0;
    protected Measurer.Measure measureResult = new Measurer.Measure();
    Measurer.Strategy measurer = null;

    public void setDimensions(int x, int y, int w, int h) {

    }

    protected void measureWidget(Widget layout, Widget.DimensionBehaviour horizontalBehavior,
            int horizontalDimension, Widget.DimensionBehaviour verticalBehavior,
            int verticalDimension) {

        // The strategy is fetched from the parent and cached in the measurer field, so later calls
        // skip the lookup.
        while (measurer == null && getParent() != null) {
            LayoutProvider layoutProvider = (LayoutProvider) getParent();
            measurer = layoutProvider.getMeasurer();
        }

        // Reuses the shared measureResult instead of allocating a new one. Any field not set below
        // keeps whatever the previous measurement left in it.
        Measurer.Measure measure = measureResult;
        measure.horizontalBehavior = horizontalBehavior;
        measure.verticalBehavior = verticalBehavior;
        measure.horizontalDimension = horizontalDimension;
        measure.verticalDimension = verticalDimension;
        measurer.measure(layout, measure);
        layout.setMeasuredWidth(measure.measuredWidth);
        layout.setMeasuredHeight(measure.measuredHeight);
        layout.setMeasuredHasBaseline(measure.measuredHasBaseline);
        layout.setMeasuredBaseline(measure.measuredBaseline);
    }

    // compute the size of the children
    protected boolean remeasureChildren() {
        // The cast happens before the null check. Casting null succeeds in Java, so a missing
        // parent reaches the measurer == null branch and returns false, while a parent that is not
        // a LayoutProvider throws ClassCastException.
        final LayoutProvider layoutProvider = (LayoutProvider)parent;
        // A local variable that shadows the cached measurer field; this method never stores into
        // the field.
        Measurer.Strategy measurer = null;
        if (parent != null) {
            measurer = layoutProvider.getMeasurer();
        }
        if (measurer == null) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            Widget child = children[i];
            if (child == null || child instanceof Guideline) {
                continue;
            }
            Widget.DimensionBehaviour widthBehavior = child.getDimensionBehaviour(0);
            Widget.DimensionBehaviour heightBehavior = child.getDimensionBehaviour(1);

            // children sized by constraints in both directions (match default other than 1) are not measured here
            boolean skip = (widthBehavior == DimensionBehaviour.MATCH_CONSTRAINT &&
                    child.horizontalMatchDefault != 1) &&
                    (heightBehavior == DimensionBehaviour.MATCH_CONSTRAINT &&
                    child.verticalMatchDefault != 1);
            // For example, a child that is MATCH_CONSTRAINT on both axes with
            // horizontalMatchDefault 0 and verticalMatchDefault 0 is skipped. With
            // horizontalMatchDefault 1, it is measured instead, with its width treated as
            // WRAP_CONTENT.
            if (skip) {
                continue;
            }

            // Any MATCH_CONSTRAINT that survives the skip is measured as WRAP_CONTENT, so the
            // strategy reports the content size. The child's current getWidth and getHeight still
            // go in as the dimensions.
            if (widthBehavior == DimensionBehaviour.MATCH_CONSTRAINT) {
                widthBehavior = DimensionBehaviour.WRAP_CONTENT;
            }
            if (heightBehavior == DimensionBehaviour.MATCH_CONSTRAINT) {
                heightBehavior = DimensionBehaviour.WRAP_CONTENT;
            }
            Measurer.Measure measure = this.measureResult;
            measure.horizontalBehavior = widthBehavior;
            measure.verticalBehavior = heightBehavior;
            measure.horizontalDimension = child.getWidth();
            measure.verticalDimension = child.getHeight();
            measurer.measure(child, measure);
            // Unlike measureWidget, this copies width, height and the baseline value but not the
            // has-baseline flag.
            child.setMeasuredWidth(this.measureResult.measuredWidth);
            child.setMeasuredHeight(this.measureResult.measuredHeight);
            child.setMeasuredBaseline(this.measureResult.measuredBaseline);
        }
        // True means a strategy was found and every child that was not skipped got measured. False
        // means nothing was measured.
        return true;
    }

    public boolean isWrapContent() {
        return wrapContent;
    }

    protected void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets all six margins but leaves resolvedLeft and resolvedRight alone. Those keep their old
     * values until a left, right or start setter, or resolveMargins, updates them.
     */
    public void setMargins(int margin) {
        rightMargin = margin;
        leftMargin = margin;
        bottomMargin = margin;
        topMargin = margin;
        startMargin = margin;
        endMargin = margin;
    }

    public void setTopMargin(int margin) {
        topMargin = margin;
    }

    public void setEndMargin(int margin) {
        endMargin = margin;
    }

    public void setRightMargin(int margin) {
        rightMargin = margin;
        // also becomes the resolved right margin
        resolvedRight = rightMargin;
    }

    public void setBottomMargin(int margin) {
        bottomMargin = margin;
    }

    /**
     * With start 8, both resolved sides read 8 until resolveMargins runs.
     */
    public void setStartMargin(int margin) {
        startMargin = margin;
        // the start margin also becomes both resolved margins
        resolvedLeft = margin;
        resolvedRight = margin;
    }

    public void setLeftMargin(int margin) {
        leftMargin = margin;
        // also becomes the resolved left margin
        resolvedLeft = leftMargin;
    }

    @Override
    public void attach(LayoutProvider layoutProvider) {
        invalidateChildren();
    }

    /**
     * For example, with start 8 and end 0, left-to-right gives resolvedLeft 8 and resolvedRight 0,
     * and right-to-left swaps them. When neither start nor end is above zero, the values from the
     * left and right setters stay.
     */
    public void resolveMargins(boolean isRtl) {
        // The start/end margins take precedence over the explicitly set right/left margins.
        if (startMargin > 0 || endMargin > 0) {
            if (isRtl) {
                resolvedLeft = endMargin;
                resolvedRight = startMargin;
            } else {
                resolvedLeft = startMargin;
                resolvedRight = endMargin;
            }
        }
    }

    public void invalidateChildren() {
        // childCount bounds the loop, so slots beyond it are ignored, and null slots are skipped.
        for (int i = 0; i < childCount; i++) {
            Widget child = children[i];
            if (child != null) {
                child.invalidate(true);
            }
        }
    }

    /**
     * Returns at the first child found in the set. An empty group returns false.
     */
    public boolean containsAny(HashSet<Widget> mWidgets) {
        for (int i = 0; i < childCount; i++) {
            if (mWidgets.contains(children[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the height stored by setSize, not a measured value.
     */
    public int getLayoutHeight() {
        return height;
    }

    public int getLayoutWidth() {
        return width;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getResolvedLeft() {
        return resolvedLeft;
    }

    public int getResolvedRight() {
        return resolvedRight;
    }

    public int getLeftMargin() {
        return leftMargin;
    }
}
