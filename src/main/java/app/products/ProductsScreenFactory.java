/*
 * Supplies the products screen's view state: every call returns a new ProductsEventDispatcher,
 * which forwards and captures ProductListView calls.
 */
package app.products;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ProductsScreenFactory extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProductsEventDispatcher();
    }
}
