/*
 * Gives the library a new ServiceEventNotifier on each getViewState call, so callers never share
 * recorded events.
 */
package app.events.providers;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class ServiceFactory extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ServiceEventNotifier();
    }
}
