/*
 * Tells the presenter framework how to fill OrderDetailsFragment's mPresenter. getPresenterFields
 * returns one PresenterProvider, which creates a new BasketOrderDetailsPresenter on request and
 * assigns a given presenter into the fragment.
 */
package app.basket.orderdetails;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.presenter.PresenterType;

public class OrderPresenterProviders extends PresenterBinder<OrderDetailsFragment> {

    public class PresenterProvider extends PresenterField<OrderDetailsFragment> {

        public PresenterProvider() {
            // Registers the field name mPresenter with PresenterType.LOCAL, a null third argument
            // and the presenter class.
            super("mPresenter", PresenterType.LOCAL, null, BasketOrderDetailsPresenter.class);
        }

        @Override
        public void bind(OrderDetailsFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter is not a
            // BasketOrderDetailsPresenter.
            target.mPresenter = (BasketOrderDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(OrderDetailsFragment target) {
            return new BasketOrderDetailsPresenter();
        }
    }

    @Override
    public List<PresenterField<OrderDetailsFragment>> getPresenterFields() {
        // A fresh list sized for its single entry is built on every call.
        List<PresenterField<OrderDetailsFragment>> result = new ArrayList<>(1);
        result.add(new PresenterProvider());
        return result;
    }
}
