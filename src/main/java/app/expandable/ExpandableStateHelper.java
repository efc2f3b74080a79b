/*
 * Keeps a widget's expanded flag and component id hint, which start as collapsed and 0, and saves
 * and restores them through a Bundle under fixed keys; after restoring an expanded state it
 * notifies a parent CoordinatorLayout so that views depending on the widget are updated.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableStateHelper {
    private final View view;

    private boolean expanded = false;
    private int expandedComponentIdHint = 0;

    public ExpandableStateHelper(ExpandableWidget expandable) {
        // The ExpandableWidget passed in must also be a View, or this cast throws ClassCastException.
        this.view = (View)expandable;
    }

    /**
     * Nothing happens unless the direct parent is a CoordinatorLayout, including when the view has
     * no parent yet.
     */
    private void dispatchDependentViewsChanged() {
        ViewParent parent = this.view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void restoreState(Bundle bundle) {
        // Missing keys fall back to the starting values; the key strings must match those written
        // in saveState.
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);

        if (expanded) {
            dispatchDependentViewsChanged();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
