// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.MvpViewState) under the name viewstate.MvpViewState
// used by some of the app's copies of generated view states: viewCommands and views are mViewCommands
// and mViews.
package viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommands;

import java.util.Set;

public abstract class MvpViewState<View extends MvpView> extends com.arellomobile.mvp.viewstate.MvpViewState<View> {

    /**
     * Fixed at construction, so a later reassignment of mViewCommands is not seen here.
     */
    protected final ViewCommands<View> viewCommands = mViewCommands;
    protected final Set<View> views = mViews;
}
