package auth;

import java.util.ArrayList;
import java.util.List;

import presenters.BindingMode;
import presenters.PresenterBinder;
import mvp.Presenter;
import mvp.PresenterProvider;

public class PasswordPresenterProvider extends PresenterProvider<EnterPhoneFragment> {

    @Override
    public List<PresenterBinder<EnterPhoneFragment>> getPresenterBinders() {
        // Capacity 1, because exactly one presenter binder is registered for this fragment.
        final List<PresenterBinder<EnterPhoneFragment>> list = new ArrayList<>(1);
        list.add(new PasswordPresenterField());
        return list;
    }

    public class PasswordPresenterField extends PresenterBinder<EnterPhoneFragment> {

        public PasswordPresenterField() {
            // PhonePresenter is shared with OtpPresenterProvider. "mPresenter" is only passed to
            // the base class.
            super("mPresenter", BindingMode.LOCAL, null, PhonePresenter.class);
        }

        @Override
        public void bind(EnterPhoneFragment host, Presenter presenter) {
            // The cast succeeds only for a PhonePresenter, which createPresenter returns.
            host.presenter = (PhonePresenter) presenter;
        }

        @Override
        public Presenter<?> createPresenter(EnterPhoneFragment host) {
            // Each call creates a new instance, and host is not used.
            return new PhonePresenter();
        }
    }
}
