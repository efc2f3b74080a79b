/*
 * Supplies a new PaginationDispatcher as the view state each time getViewState is called.
 */
package app.servicetree;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.ViewStateProvider;

public class PaginationPresenterProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PaginationDispatcher();
    }
}
