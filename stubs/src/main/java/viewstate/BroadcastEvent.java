// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.ViewCommand) under the name
// viewstate.BroadcastEvent used by some of the app's copies of generated view states: dispatch(view) is
// apply(view).
package viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

public abstract class BroadcastEvent<View extends MvpView> extends ViewCommand<View> {

    protected BroadcastEvent(String tag, Class<? extends StateStrategy> stateStrategyType) {
        super(tag, stateStrategyType);
    }

    public abstract void dispatch(View view);

    @Override
    public void apply(View view) {
        dispatch(view);
    }
}
