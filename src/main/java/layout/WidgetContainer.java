/*
 * Container operations: add child widgets, clear them, and attach the container to a
 * LayoutProvider.
 */
package layout;

/**
 * A widget that holds other widgets.
 */
public interface WidgetContainer {
    void add(Widget widget);

    void clear();

    void attach(LayoutProvider layoutProvider);
}
