/*
 * Supplies the state object for CommunityPickerView by building a new MessagingViewDispatcher on
 * every getViewState call.
 */
package app.ui.profile;

import com.arellomobile.mvp.MvpView;

import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class MessagingDispatcherProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MessagingViewDispatcher();
    }
}
