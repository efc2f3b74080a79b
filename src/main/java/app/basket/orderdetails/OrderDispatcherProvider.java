/*
 * Supplies a view state by building a new OrderEventDispatcher on every getViewState call, never
 * reusing an earlier one.
 */
package app.basket.orderdetails;

import com.arellomobile.mvp.MvpView;

import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class OrderDispatcherProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new OrderEventDispatcher();
    }
}
