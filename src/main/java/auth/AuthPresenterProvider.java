/*
 * Supplies a new AuthPresenter on each getViewState call. The declared return type means
 * AuthPresenter, through EventDispatcher, must be an MvpViewState.
 */
package auth;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AuthPresenterProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AuthPresenter();
    }
}
