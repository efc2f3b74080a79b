/*
 * Same binder shape as for OrderInfoFragment, here for OrderDetailFragment. Its single binding
 * creates OrderDetailsPresenter instances and writes the supplied presenter into the fragment's
 * mPresenter field.
 */
package app.orderdetail;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class OrderDetailsPresenterBinder extends PresenterBinder<OrderDetailFragment> {
    @Override
    public List<PresenterField<OrderDetailFragment>> getPresenterFields() {
        // Capacity 1 matches the single binding added.
        List<PresenterField<OrderDetailFragment>> binders = new ArrayList<>(1);
        binders.add(new OrderDetailsPresenterBinding());
        return binders;
    }

    public class OrderDetailsPresenterBinding extends PresenterField<OrderDetailFragment> {
        public OrderDetailsPresenterBinding() {
            super("mPresenter", PresenterType.LOCAL, null, OrderDetailsPresenter.class);
        }

        @Override
        public void bind(OrderDetailFragment target, MvpPresenter presenter) {
            // The cast fails with ClassCastException unless the presenter is an
            // OrderDetailsPresenter.
            target.mPresenter = (OrderDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(OrderDetailFragment target) {
            // Each call returns a new presenter; target is not read.
            return new OrderDetailsPresenter();
        }
    }
}
