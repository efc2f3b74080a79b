/*
 * Supplies the MVP library with a new CheckoutEventDispatcher as the view state each time
 * getViewState is called.
 */
package app.checkout;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class CheckoutViewFactory extends ViewStateProvider {
    public CheckoutViewFactory() {
    }

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CheckoutEventDispatcher();
    }
}
