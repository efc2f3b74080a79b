// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.ViewCommand) under the name viewstate.ViewCommand
// used by some of the app's copies of generated view states.
package viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

public abstract class ViewCommand<View extends MvpView> extends com.arellomobile.mvp.viewstate.ViewCommand<View> {

    protected ViewCommand(String tag, Class<? extends StateStrategy> stateStrategyType) {
        super(tag, stateStrategyType);
    }
}
