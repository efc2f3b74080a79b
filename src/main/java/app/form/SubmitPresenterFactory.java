/*
 * Tells the MVP library how to create and inject the presenter of OrderActionFragment.
 * getPresenterFields returns one PresenterBinding, which builds a new ActionFieldsPresenter and
 * assigns it to the fragment's mPresenter field.
 */
package app.form;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

/**
 * Binds ActionFieldsPresenter to OrderActionFragment.
 */
public class SubmitPresenterFactory extends PresenterBinder<OrderActionFragment> {

    @Override
    public List<PresenterField<OrderActionFragment>> getPresenterFields() {
        List<PresenterField<OrderActionFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());

        return binders;
    }

    public class PresenterBinding extends PresenterField<OrderActionFragment> {

        public PresenterBinding() {
            // Registers the field name mPresenter, the LOCAL presenter type, a null tag and the
            // presenter class with the library.
            super("mPresenter", PresenterType.LOCAL, null, ActionFieldsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(OrderActionFragment target) {
            return new ActionFieldsPresenter();
        }

        @Override
        public void bind(OrderActionFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter handed over is of another class.
            target.mPresenter = (ActionFieldsPresenter) presenter;
        }
    }
}
