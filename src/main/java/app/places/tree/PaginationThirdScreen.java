/*
 * Returns a new PaginationListPresenter as the view state on each call, exactly like the first and
 * second screen providers.
 */
package app.places.tree;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.MvpView;

public class PaginationThirdScreen extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PaginationListPresenter();
    }
}
