// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.ViewCommand) under the R8 name t2.b_2 used by the
// app's copies of generated view states: a(view) is apply(view).
package t2;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

public abstract class b_2<View extends MvpView> extends ViewCommand<View> {

    protected b_2(String tag, Class<? extends StateStrategy> stateStrategyType) {
        super(tag, stateStrategyType);
    }

    public abstract void a(View view);

    @Override
    public void apply(View view) {
        a(view);
    }
}
