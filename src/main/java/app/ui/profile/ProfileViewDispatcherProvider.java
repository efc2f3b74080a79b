/*
 * Supplies the state object for EditProfileView by building a new ProfileViewDispatcher on every
 * getViewState call.
 */
package app.ui.profile;

import com.arellomobile.mvp.MvpView;

import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class ProfileViewDispatcherProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileViewDispatcher();
    }
}
