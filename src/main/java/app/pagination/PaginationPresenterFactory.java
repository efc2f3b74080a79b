/*
 * Provides the view state for PlaceProvidersView by returning a new PaginationPresenter on each
 * call.
 */
package app.pagination;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PaginationPresenterFactory extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PaginationPresenter();
    }
}
