/*
 * Keeps children in a growable array where childCount marks how many slots are in use, and offers
 * adding, clearing, copying, measuring and margin lookup over them.
 */
package layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import measurement.Layouter;
import measurement.WidgetConsumer;

public class WidgetGroup extends Widget implements WidgetContainer {

    public Widget[] children = new Widget[4];
    public int childCount = 0;

    @Override
    public void add(Widget widget) {
        // Self and null are ignored, so a group cannot hold itself directly. In copyFrom, this
        // also drops any child that has no entry in the map.
        if (widget == this || widget == null) {
            return;
        }

        // Capacity doubles when full: 4, then 8, then 16.
        if ((childCount + 1) > children.length) {
            children = Arrays.copyOf(children, children.length * 2);
        }
        children[childCount] = widget;
        childCount += 1;
    }

    @Override
    public void clear() {
        childCount = 0;
        // Nulls every slot, not just the used ones, so cleared widgets are no longer referenced
        // from the array.
        Arrays.fill(children, null);
    }

    @Override
    public void attach(LayoutProvider layoutProvider) {

    }

    @Override
    public void copyFrom(Widget src, HashMap<Widget, Widget> map) {
        super.copyFrom(src, map);
        WidgetGroup srcGroup = (WidgetGroup) src;
        childCount = 0;
        for (int i = 0; i < srcGroup.childCount; i++) {
            add(map.get(srcGroup.children[i]));
        }
    }

    /**
     * The visitor sees every child before any child is measured for the pass.
     */
    public void measureChildren(ArrayList<WidgetConsumer> layouts, int pass, WidgetConsumer visitor) {
        for (int i = 0; i < childCount; i++) {
            visitor.accept(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            Layouter.measure(children[i], pass, layouts, visitor);
        }
    }

    // dimension 0 is horizontal, 1 is vertical
    public int findMargin(int dimension) {
        int count = childCount;
        // Returns the first offset that is not -1 for the requested dimension. A result of -1
        // means no child has one set.
        for (int i = 0; i < count; i++) {
            final Widget widget = children[i];
            if (dimension == 0 && widget.horizontalOffset != -1)
                return widget.horizontalOffset;
            if (dimension == 1 && widget.verticalOffset != -1)
                return widget.verticalOffset;
        }
        return -1;
    }
}
