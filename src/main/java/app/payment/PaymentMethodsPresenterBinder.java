/*
 * Connects OrderPayFragment to a PaymentOrderPresenter through the Moxy binder API.
 * getPresenterFields returns a new one-element list with a field binder for the fragment's
 * mPresenter field. providePresenter builds a new presenter on each call, and bind casts it and
 * stores it.
 */
package app.payment;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsPresenterBinder extends PresenterBinder<OrderPayFragment> {
    @Override
    public List<PresenterField<OrderPayFragment>> getPresenterFields() {
        List<PresenterField<OrderPayFragment>> binders = new ArrayList<>(1);
        binders.add(new PaymentMethodsPresenterBinder.PresenterFieldBinder());
        return binders;
    }


    public class PresenterFieldBinder extends PresenterField<OrderPayFragment> {

        public PresenterFieldBinder() {
            super(  "mPresenter",
                    PresenterType.LOCAL,
                    null,
                    PaymentOrderPresenter.class);
        }

        @Override
        public void bind(OrderPayFragment target, MvpPresenter presenter) {
            target.mPresenter = (PaymentOrderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(OrderPayFragment Target) {
            // Ignores its argument, so every fragment gets a separate presenter instance.
            return new PaymentOrderPresenter();
        }
    }
}
