/*
 * Holds one layout element's state between measure passes. A measurer's answer is written in
 * through the setMeasured methods, which also set the widget's width and height. invalidate(true)
 * forgets that answer, and copyFrom rebuilds the state on a copy, finding the copy's parent
 * through a map from originals to copies. Both offsets start at -1, and each dimension starts as
 * WRAP_CONTENT.
 */
package layout;

import java.util.HashMap;

/**
 * A laid-out element: its parent, size, how each dimension is sized, and the values a measurer
 * reported for it. Dimension 0 is horizontal, 1 is vertical.
 */
public class Widget {

    public enum DimensionBehaviour {
        WRAP_CONTENT, MATCH_CONSTRAINT
    }

    protected Widget parent = null;
    public int horizontalOffset = -1;
    public int verticalOffset = -1;
    public int horizontalMatchDefault = 0;
    public int verticalMatchDefault = 0;
    public DimensionBehaviour horizontalBehaviour = DimensionBehaviour.WRAP_CONTENT;
    public DimensionBehaviour verticalBehaviour = DimensionBehaviour.WRAP_CONTENT;
    private int width = 0;
    private int height = 0;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private int measuredBaseline = 0;
    private boolean measuredHasBaseline = false;

    public Widget getParent() {
        return parent;
    }

    public void setParent(Widget parent) {
        this.parent = parent;
    }

    /**
     * Any dimension other than 0 reads the vertical behaviour, so 1 and 5 both return
     * verticalBehaviour.
     */
    public DimensionBehaviour getDimensionBehaviour(int dimension) {
        return dimension == 0 ? horizontalBehaviour : verticalBehaviour;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The measured width also becomes the current width, so getWidth returns the last value a
     * measurer reported.
     */
    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
        width = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
        height = measuredHeight;
    }

    public void setMeasuredHasBaseline(boolean measuredHasBaseline) {
        this.measuredHasBaseline = measuredHasBaseline;
    }

    public void setMeasuredBaseline(int measuredBaseline) {
        this.measuredBaseline = measuredBaseline;
    }

    /**
     * Drops the measured values, so the next measure pass starts from nothing; false keeps them.
     */
    public void invalidate(boolean measure) {
        // Only the measured fields are reset; width and height keep the last measured size until
        // the next setMeasuredWidth or setMeasuredHeight.
        if (measure) {
            measuredWidth = 0;
            measuredHeight = 0;
            measuredBaseline = 0;
            measuredHasBaseline = false;
        }
    }

    /**
     * Copies the sizing of src; the parent is looked up in map (the copy of src's parent), so it
     * is null when the parent was not copied.
     */
    public void copyFrom(Widget src, HashMap<Widget, Widget> map) {
        // The map must already hold the copy of src's parent; otherwise map.get returns null and
        // the copy gets no parent.
        parent = src.parent == null ? null : map.get(src.parent);
        horizontalOffset = src.horizontalOffset;
        verticalOffset = src.verticalOffset;
        horizontalMatchDefault = src.horizontalMatchDefault;
        verticalMatchDefault = src.verticalMatchDefault;
        horizontalBehaviour = src.horizontalBehaviour;
        verticalBehaviour = src.verticalBehaviour;
        width = src.width;
        height = src.height;
        measuredWidth = src.measuredWidth;
        measuredHeight = src.measuredHeight;
        measuredBaseline = src.measuredBaseline;
        measuredHasBaseline = src.measuredHasBaseline;
    }
}
