/*
 * Supplies a new AltOrderViewBroadcaster on each getViewState call, as the view state for
 * OrderInfoView.
 */
package app.orderdetail;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AltOrderViewStateFactory extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AltOrderViewBroadcaster();
    }
}
