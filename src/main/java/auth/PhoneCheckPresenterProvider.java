package auth;

import mvp.MvpView;
import mvp.PresenterFactory;
import events.EventDispatcher;

public class PhoneCheckPresenterProvider extends PresenterFactory {

    @Override
    public EventDispatcher<? extends MvpView> createEventDispatcher() {
        // Each call creates a new PhoneCheckPresenter, which dispatches RegistrationView calls.
        return new PhoneCheckPresenter();
    }
}
