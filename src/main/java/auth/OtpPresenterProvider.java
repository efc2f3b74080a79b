/*
 * Lets the Moxy binder fill EnterInternationalPhoneFragment.mPresenter with an
 * EnterPhonePresenter. getPresenterFields returns a new one-element list on each call. The
 * descriptor's providePresenter creates the presenter and bind stores it.
 * PasswordPresenterProvider binds the same presenter class into EnterPhoneFragment, and each
 * provider builds its own instance.
 */
package auth;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class OtpPresenterProvider extends PresenterBinder<EnterInternationalPhoneFragment> {

    @Override
    public List<PresenterField<EnterInternationalPhoneFragment>> getPresenterFields() {
        final ArrayList<PresenterField<EnterInternationalPhoneFragment>> list = new ArrayList<>(1);
        list.add(new OtpPresenterField());
        return list;
    }

    public class OtpPresenterField extends PresenterField<EnterInternationalPhoneFragment> {

        public OtpPresenterField() {
            // The field name matches what bind assigns, and the class matches the cast in bind.
            super("mPresenter", PresenterType.LOCAL, null, EnterPhonePresenter.class);
        }

        @Override
        public void bind(EnterInternationalPhoneFragment host, MvpPresenter presenter) {
            // Throws ClassCastException if the framework hands over a presenter that is not an
            // EnterPhonePresenter.
            host.mPresenter = (EnterPhonePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EnterInternationalPhoneFragment host) {
            // A new instance per call; the host argument is not used.
            return new EnterPhonePresenter();
        }
    }
}
