// Stand-in for Moxy 1.x (com.arellomobile.mvp), not served here: base presenter. Its view state comes
// from the app's MoxyReflector (when one is registered for the presenter class, else one is built at run
// time over the view interface); views attach to the view state, which replays the recorded commands.
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class MvpPresenter<View extends MvpView> {

    private boolean mFirstLaunch = true;
    private final Set<View> mViews = new LinkedHashSet<>();
    private final MvpViewState<View> mViewState;

    @SuppressWarnings("unchecked")
    public MvpPresenter() {
        // When no view state is registered, this stub builds one at run time. Moxy leaves the view
        // state null in that case, so its getViewState() returns null.
        Object viewState = ReflectorCalls.viewStateFor(getClass());
        if (viewState == null) {
            viewState = RuntimeViewState.create(getClass());
        }
        mViewState = viewState instanceof MvpViewState ? (MvpViewState<View>) viewState : null;
    }

    public void attachView(View view) {
        if (mViewState != null) {
            mViewState.attachView(view);
        } else {
            mViews.add(view);
        }
        if (mFirstLaunch) {
            mFirstLaunch = false;
            onFirstViewAttach();
        }
    }

    /** Called once, after the first view has been attached. */
    protected void onFirstViewAttach() {
    }

    public void detachView(View view) {
        if (mViewState != null) {
            mViewState.detachView(view);
        } else {
            mViews.remove(view);
        }
    }

    /** The view is gone for good: the view state forgets what it had already shown to it. */
    public void destroyView(View view) {
        if (mViewState != null) {
            mViewState.destroyView(view);
        } else {
            mViews.remove(view);
        }
    }

    public Set<View> getAttachedViews() {
        if (mViewState != null) {
            return mViewState.getViews();
        }
        return Collections.unmodifiableSet(mViews);
    }

    /** The view state, typed as the view interface (it implements it), or null when there is none. */
    @SuppressWarnings("unchecked")
    public View getViewState() {
        if (mViewState instanceof RuntimeViewState) {
            return ((RuntimeViewState<View>) mViewState).asView();
        }
        return (View) mViewState;
    }

    public boolean isInRestoreState(View view) {
        return mViewState != null && mViewState.isInRestoreState(view);
    }

    public void onDestroy() {
    }
}
