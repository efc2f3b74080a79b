/*
 * Tells the MVP library how to supply and assign the presenter of ServiceOrderFragment.
 * getPresenterFields returns a one-element list holding PresenterBinding, which names mPresenter,
 * uses PresenterType.LOCAL with a null tag, and creates a new ServiceDetailPresenter in
 * providePresenter.
 */
package app.checkout;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

public class CheckoutPresenterFactory extends PresenterBinder<ServiceOrderFragment> {
    public CheckoutPresenterFactory() {
    }

    @Override
    public List<PresenterField<ServiceOrderFragment>> getPresenterFields() {
        List<PresenterField<ServiceOrderFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends PresenterField<ServiceOrderFragment> {
        public PresenterBinding() {
            super("mPresenter", PresenterType.LOCAL, null, ServiceDetailPresenter.class);
        }

        @Override
        public void bind(ServiceOrderFragment view, MvpPresenter presenter) {
            // The cast expects a ServiceDetailPresenter, the class named in the constructor; any
            // other MvpPresenter passed here would throw ClassCastException.
            view.mPresenter = (ServiceDetailPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ServiceOrderFragment view) {
            return new ServiceDetailPresenter();
        }
    }
}
