/*
 * Lets the Moxy binder fill EnterPhoneFragment.mPresenter with an EnterPhonePresenter.
 * getPresenterFields returns a new one-element list holding the single descriptor.
 * providePresenter creates the presenter, and bind assigns it to the fragment. The same presenter
 * class is bound by OtpPresenterProvider into a different fragment type.
 */
package auth;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class PasswordPresenterProvider extends PresenterBinder<EnterPhoneFragment> {

    @Override
    public List<PresenterField<EnterPhoneFragment>> getPresenterFields() {
        final List<PresenterField<EnterPhoneFragment>> list = new ArrayList<>(1);
        list.add(new PasswordPresenterField());
        return list;
    }

    public class PasswordPresenterField extends PresenterField<EnterPhoneFragment> {

        public PasswordPresenterField() {
            // The field name and presenter class must stay in step with the assignment and cast in
            // bind.
            super("mPresenter", PresenterType.LOCAL, null, EnterPhonePresenter.class);
        }

        @Override
        public void bind(EnterPhoneFragment host, MvpPresenter presenter) {
            // A presenter of another type makes this cast throw ClassCastException.
            host.mPresenter = (EnterPhonePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EnterPhoneFragment host) {
            // Builds a fresh presenter each time and ignores the host.
            return new EnterPhonePresenter();
        }
    }
}
