/*
 * Supplies a new ProvidersDispatcher as the view state each time getViewState is called.
 */
package app.providers.map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.ViewStateProvider;

public class ProvidersPresenterProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProvidersDispatcher();
    }
}
