// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.ViewCommand) under the name events.BroadcastEvent
// used by some of the app's copies of generated view states; a command overrides either apply(view) or
// dispatch(view).
package events;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

public abstract class BroadcastEvent<View extends MvpView> extends ViewCommand<View> {

    protected BroadcastEvent(String tag, Class<? extends StateStrategy> stateStrategyType) {
        super(tag, stateStrategyType);
    }

    public void dispatch(View view) {
    }

    /**
     * Moxy's ViewCommand leaves apply abstract. Here it forwards to dispatch, whose default does
     * nothing, so a command that overrides neither is silently a no-op.
     */
    @Override
    public void apply(View view) {
        dispatch(view);
    }
}
