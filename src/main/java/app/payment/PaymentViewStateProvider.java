/*
 * Supplies a new PaymentViewState from each getViewState call, typed as an MvpViewState of some
 * MvpView.
 */
package app.payment;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class PaymentViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PaymentViewState();
    }
}
