package app.checkout;

import mvp.MvpView;
import mvp.ViewStateProvider;

import viewstate.MvpViewState;

/**
 * Gives the library the view state that records and replays commands for ServiceDetailView.
 */
public class CheckoutViewFactory extends ViewStateProvider {
    public CheckoutViewFactory() {
    }

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CheckoutEventDispatcher();
    }
}
