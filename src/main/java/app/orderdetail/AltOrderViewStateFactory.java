package app.orderdetail;

import mvp.MvpView;
import mvp.PresenterFactory;
import viewstate.EventDispatcher;

public class AltOrderViewStateFactory extends PresenterFactory {
    /**
     * Every call returns a new broadcaster, so callers never share one instance.
     */
    @Override
    public EventDispatcher<? extends MvpView> createEventDispatcher() {
        return new AltOrderViewBroadcaster();
    }
}
