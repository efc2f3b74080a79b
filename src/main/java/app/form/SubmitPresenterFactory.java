package app.form;

import java.util.ArrayList;
import java.util.List;

import presenters.BindingMode;
import presenters.PresenterBinder;
import mvp.Presenter;
import mvp.PresenterProvider;

/**
 * Binds ActionFieldsPresenter to OrderActionFragment.
 */
public class SubmitPresenterFactory extends PresenterProvider<OrderActionFragment> {

    @Override
    public List<PresenterBinder<OrderActionFragment>> createBindings() {
        List<PresenterBinder<OrderActionFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());

        return binders;
    }

    public class PresenterBinding extends PresenterBinder<OrderActionFragment> {

        public PresenterBinding() {
            // Registers under the name "mPresenter" in LOCAL mode; bindPresenter below writes to
            // target.presenter.
            super("mPresenter", BindingMode.LOCAL, null, ActionFieldsPresenter.class);
        }

        @Override
        public Presenter<?> createPresenter(OrderActionFragment target) {
            // Always an ActionFieldsPresenter, which keeps the cast in bindPresenter valid.
            return new ActionFieldsPresenter();
        }

        @Override
        public void bindPresenter(OrderActionFragment target, Presenter presenter) {
            target.presenter = (ActionFieldsPresenter) presenter;
        }
    }
}
