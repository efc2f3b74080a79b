package auth;

import java.util.ArrayList;
import java.util.List;

import presenters.BindingMode;
import presenters.PresenterBinder;
import mvp.Presenter;
import mvp.PresenterProvider;

public class OtpPresenterProvider extends PresenterProvider<EnterInternationalPhoneFragment> {

    @Override
    public List<PresenterBinder<EnterInternationalPhoneFragment>> getPresenterBinders() {
        // Capacity 1, because exactly one presenter binder is registered for this fragment.
        final ArrayList<PresenterBinder<EnterInternationalPhoneFragment>> list = new ArrayList<>(1);
        list.add(new OtpPresenterField());
        return list;
    }

    public class OtpPresenterField extends PresenterBinder<EnterInternationalPhoneFragment> {

        public OtpPresenterField() {
            // This binds the same PhonePresenter class as PasswordPresenterProvider does for a
            // different fragment. "mPresenter" is only passed to the base class.
            super("mPresenter", BindingMode.LOCAL, null, PhonePresenter.class);
        }

        @Override
        public void bind(EnterInternationalPhoneFragment host, Presenter presenter) {
            // The cast succeeds only for a PhonePresenter, as createPresenter returns.
            host.presenter = (PhonePresenter) presenter;
        }

        @Override
        public Presenter<?> createPresenter(EnterInternationalPhoneFragment host) {
            // Each call creates a new instance, and host is not used.
            return new PhonePresenter();
        }
    }
}
