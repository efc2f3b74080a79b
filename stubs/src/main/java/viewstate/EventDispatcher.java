// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.MvpViewState) under the name
// viewstate.EventDispatcher used by some of the app's copies of generated view states: eventScope is the
// command queue (begin/beginEvent/start = beforeApply, end/endEvent/finish = afterApply) and
// listeners/subscribers/observers/views the attached views.
package viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;

import java.util.Set;

/**
 * Swaps the plain ViewCommands queue that Moxy's MvpViewState creates for a Scope, so eventScope
 * and mViewCommands are one queue, while all four view-set fields alias mViews.
 */
public abstract class EventDispatcher<View extends MvpView> extends MvpViewState<View> {

    protected final Scope<View> eventScope = new Scope<>();
    protected final Set<View> listeners = mViews;
    protected final Set<View> subscribers = mViews;
    protected final Set<View> observers = mViews;
    protected final Set<View> views = mViews;

    protected EventDispatcher() {
        mViewCommands = eventScope;
    }

    public static class Scope<View extends MvpView> extends ViewCommands<View> {

        public void begin(ViewCommand<View> viewCommand) {
            beforeApply(viewCommand);
        }

        public void end(ViewCommand<View> viewCommand) {
            afterApply(viewCommand);
        }

        public void beginEvent(ViewCommand<View> viewCommand) {
            beforeApply(viewCommand);
        }

        public void endEvent(ViewCommand<View> viewCommand) {
            afterApply(viewCommand);
        }

        public void start(ViewCommand<View> viewCommand) {
            beforeApply(viewCommand);
        }

        public void finish(ViewCommand<View> viewCommand) {
            afterApply(viewCommand);
        }
    }
}
