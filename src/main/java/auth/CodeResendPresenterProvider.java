package auth;

import java.util.ArrayList;
import java.util.List;

import presenters.BindingMode;
import presenters.PresenterBinder;
import mvp.Presenter;
import mvp.PresenterProvider;

public class CodeResendPresenterProvider extends PresenterProvider<EnterCodeFragment> {

    @Override
    public List<PresenterBinder<EnterCodeFragment>> getPresenterBinders() {
        // Capacity 1, because exactly one presenter binder is registered for this fragment.
        final List<PresenterBinder<EnterCodeFragment>> list = new ArrayList<>(1);
        list.add(new ResendPresenterField());
        return list;
    }

    public class ResendPresenterField extends PresenterBinder<EnterCodeFragment> {

        public ResendPresenterField() {
            // "mPresenter" is only handed to the base class; bind below writes host.presenter
            // directly.
            super("mPresenter", BindingMode.LOCAL, null, EnterCodePresenter.class);
        }

        @Override
        public void bind(EnterCodeFragment host, Presenter presenterCode) {
            // The cast succeeds only for an EnterCodePresenter, which is what createPresenter
            // returns.
            host.presenter = (EnterCodePresenter) presenterCode;
        }

        @Override
        public Presenter<?> createPresenter(EnterCodeFragment host) {
            // Each call creates a new instance, and host is not used.
            return new EnterCodePresenter();
        }
    }
}
