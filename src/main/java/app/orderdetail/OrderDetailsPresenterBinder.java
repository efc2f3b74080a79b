package app.orderdetail;

import java.util.ArrayList;
import java.util.List;

import mvp.Presenter;
import mvp.PresenterProvider;
import presenters.BindingMode;
import presenters.PresenterBinder;

public class OrderDetailsPresenterBinder extends PresenterProvider<OrderDetailFragment> {
    @Override
    public List<PresenterBinder<OrderDetailFragment>> getBinders() {
        // This provider always supplies exactly one binder, for the presenter field.
        List<PresenterBinder<OrderDetailFragment>> binders = new ArrayList<>(1);
        binders.add(new OrderDetailsPresenterBinding());
        return binders;
    }

    public class OrderDetailsPresenterBinding extends PresenterBinder<OrderDetailFragment> {
        public OrderDetailsPresenterBinding() {
            // The field name passed here must name the same field that bind assigns; renaming one
            // without the other breaks the binding.
            super("mPresenter", BindingMode.LOCAL, null, OrderDetailsPresenter.class);
        }

        @Override
        public void bind(OrderDetailFragment target, Presenter presenter) {
            target.mPresenter = (OrderDetailsPresenter) presenter;
        }

        @Override
        public Presenter<?> createPresenter(OrderDetailFragment target) {
            // Every call builds a new presenter, and nothing is read from the target.
            return new OrderDetailsPresenter();
        }
    }
}
