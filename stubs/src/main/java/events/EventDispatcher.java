// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.MvpViewState) under the name events.EventDispatcher
// used by some of the app's copies of generated view states: eventScope (also commands) is the command
// queue (register/begin = beforeApply, unregister/end = afterApply) and views/attachedViews/listeners the
// attached views.
package events;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;

import java.util.Set;

public abstract class EventDispatcher<View extends MvpView> extends MvpViewState<View> {

    protected final Scope<View> eventScope = new Scope<>();
    protected final Scope<View> commands = eventScope;
    protected final Set<View> views = mViews;
    protected final Set<View> attachedViews = mViews;
    protected final Set<View> listeners = mViews;

    protected EventDispatcher() {
        mViewCommands = eventScope;
    }

    public static class Scope<View extends MvpView> extends ViewCommands<View> {

        public void register(ViewCommand<View> viewCommand) {
            beforeApply(viewCommand);
        }

        public void unregister(ViewCommand<View> viewCommand) {
            afterApply(viewCommand);
        }

        public void begin(ViewCommand<View> viewCommand) {
            beforeApply(viewCommand);
        }

        public void end(ViewCommand<View> viewCommand) {
            afterApply(viewCommand);
        }
    }
}
