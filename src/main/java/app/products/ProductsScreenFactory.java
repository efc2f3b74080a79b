package app.products;

import mvp.MvpView;
import mvp.PresenterFactory;
import viewstate.EventDispatcher;

/**
 * Each call to createEventDispatcher returns a new ProductsEventDispatcher.
 */
public class ProductsScreenFactory extends PresenterFactory {

    @Override
    public EventDispatcher<? extends MvpView> createEventDispatcher() {
        return new ProductsEventDispatcher();
    }
}
