/*
 * A callback that receives each widget collected during one measure pass.
 */
package measurement;

import layout.Widget;

/**
 * Collects the widgets of one measure pass.
 */
public interface WidgetConsumer {
    void accept(Widget widget);
}
