// Stand-in for Moxy 1.x (com.arellomobile.mvp), not served here: creates the view state of one
// presenter class, as the annotation processor would generate it.
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

public abstract class ViewStateProvider {

    public abstract MvpViewState<? extends MvpView> getViewState();
}
