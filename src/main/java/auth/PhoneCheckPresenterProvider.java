/*
 * Returns a new PhoneCheckPresenter on each getViewState call. The return type requires that
 * presenter, via EventDispatcher, to be an MvpViewState.
 */
package auth;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PhoneCheckPresenterProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PhoneCheckPresenter();
    }
}
