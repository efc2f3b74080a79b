// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate), not served here: base of the generated view
// states. Subclasses implement the view interface: each call is recorded in mViewCommands and sent
// to the views in mViews; a view that attaches later gets the recorded commands replayed.
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class MvpViewState<View extends MvpView> {

    protected ViewCommands<View> mViewCommands = new ViewCommands<>();
    protected Set<View> mViews = new LinkedHashSet<>();
    protected Set<View> mInRestoreState = new HashSet<>();
    /** What each detached view had received when it detached, so re-attaching skips it. */
    protected Map<View, Set<ViewCommand<View>>> mViewStates = new HashMap<>();

    public void attachView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("Mvp view must be not null");
        }
        if (!mViews.add(view)) {
            return;
        }
        mInRestoreState.add(view);
        Set<ViewCommand<View>> currentState = mViewStates.remove(view);
        if (currentState == null) {
            currentState = Collections.emptySet();
        }
        try {
            restoreState(view, currentState);
        } finally {
            mInRestoreState.remove(view);
        }
    }

    public void detachView(View view) {
        mViews.remove(view);
        mInRestoreState.remove(view);
        mViewStates.put(view, new HashSet<>(mViewCommands.getCurrentState()));
    }

    /** The view will not come back: forget what it had received. */
    public void destroyView(View view) {
        mViewStates.remove(view);
    }

    public Set<View> getViews() {
        return mViews;
    }

    public boolean isInRestoreState(View view) {
        return mInRestoreState.contains(view);
    }

    /** Replays the recorded commands the view has not received yet. */
    protected void restoreState(View view, Set<ViewCommand<View>> currentState) {
        if (mViewCommands.isEmpty()) {
            return;
        }
        mViewCommands.reapply(view, currentState);
    }
}
