/*
 * Lets the Moxy binder fill EnterCodeFragment.mPresenter with an EnterCodePresenter.
 * getPresenterFields builds a fresh one-element list holding the single field descriptor on every
 * call. providePresenter creates the presenter, and bind stores it in the fragment.
 */
package auth;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class CodeResendPresenterProvider extends PresenterBinder<EnterCodeFragment> {

    @Override
    public List<PresenterField<EnterCodeFragment>> getPresenterFields() {
        final List<PresenterField<EnterCodeFragment>> list = new ArrayList<>(1);
        list.add(new ResendPresenterField());
        return list;
    }

    public class ResendPresenterField extends PresenterField<EnterCodeFragment> {

        public ResendPresenterField() {
            // The name string matches the host field that bind writes, and the class argument
            // matches the type that bind casts to.
            super("mPresenter", PresenterType.LOCAL, null, EnterCodePresenter.class);
        }

        @Override
        public void bind(EnterCodeFragment host, MvpPresenter presenterCode) {
            // The cast throws ClassCastException if a presenter of any other type is passed in.
            host.mPresenter = (EnterCodePresenter) presenterCode;
        }

        @Override
        public MvpPresenter<?> providePresenter(EnterCodeFragment host) {
            // Ignores the host and returns a new instance on every call.
            return new EnterCodePresenter();
        }
    }
}
