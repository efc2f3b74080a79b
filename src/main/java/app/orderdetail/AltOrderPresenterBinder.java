package app.orderdetail;

import java.util.ArrayList;
import java.util.List;

import mvp.Presenter;
import mvp.PresenterProvider;
import presenters.BindingMode;
import presenters.PresenterBinder;

/**
 * Same setup as OrderDetailsPresenterBinder, but for the info fragment and its presenter.
 */
public class AltOrderPresenterBinder extends PresenterProvider<OrderInfoFragment> {
    @Override
    public List<PresenterBinder<OrderInfoFragment>> getBinders() {
        List<PresenterBinder<OrderInfoFragment>> binders = new ArrayList<>(1);
        binders.add(new AltPresenterBinding());
        return binders;
    }

    public class AltPresenterBinding extends PresenterBinder<OrderInfoFragment> {
        public AltPresenterBinding() {
            // The field name given here must match the field that bind assigns.
            super("mPresenter", BindingMode.LOCAL, null, OrderInfoPresenter.class);
        }

        @Override
        public void bind(OrderInfoFragment target, Presenter presenter) {
            target.mPresenter = (OrderInfoPresenter) presenter;
        }

        @Override
        public Presenter<?> createPresenter(OrderInfoFragment target) {
            // Every call builds a new presenter, and nothing is read from the target.
            return new OrderInfoPresenter();
        }
    }
}
