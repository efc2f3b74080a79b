package auth;

import mvp.MvpView;
import mvp.PresenterFactory;
import events.EventDispatcher;

public class AuthPresenterProvider extends PresenterFactory {

    @Override
    public EventDispatcher<? extends MvpView> createEventDispatcher() {
        // Each call creates a new AuthPresenter, which dispatches EnterCodeView calls.
        return new AuthPresenter();
    }
}
