/*
 * Supplies the offer screen's view state: every getViewState call returns a new
 * OfferEventDispatcher.
 */
package app.offer;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class OfferPresenterFactory extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new OfferEventDispatcher();
    }
}
