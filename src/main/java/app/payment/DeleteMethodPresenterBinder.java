/*
 * Connects PaymentMethodsFragment to a ProfileMethodsPresenter through the Moxy binder API.
 * getPresenterFields returns a new one-element list holding a field binder for the fragment's
 * mPresenter field. providePresenter builds the presenter, and bind casts it and stores it in that
 * field, so bind needs a ProfileMethodsPresenter.
 */
package app.payment;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class DeleteMethodPresenterBinder extends PresenterBinder<PaymentMethodsFragment> {
    @Override
    public List<PresenterField<PaymentMethodsFragment>> getPresenterFields() {
        List<PresenterField<PaymentMethodsFragment>> binders = new ArrayList<>(1);
        binders.add(new DeleteMethodPresenterBinder.PresenterFieldBinder());
        return binders;
    }


    public class PresenterFieldBinder extends PresenterField<PaymentMethodsFragment> {

        public PresenterFieldBinder() {
            // Passes the field name, PresenterType.LOCAL, null and the presenter class. The class
            // must match the cast in bind, which throws ClassCastException for any other presenter
            // class.
            super(  "mPresenter",
                    PresenterType.LOCAL,
                    null,
                    ProfileMethodsPresenter.class);
        }

        @Override
        public void bind(PaymentMethodsFragment target, MvpPresenter presenter) {
            target.mPresenter = (ProfileMethodsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PaymentMethodsFragment Target) {
            return new ProfileMethodsPresenter();
        }
    }
}
