package app.basket.orderdetails;

import java.util.ArrayList;
import java.util.List;

import s2.b_2;

/**
 * Supplies the presenter bindings for OrderDetailsFragment; this screen has exactly one, the
 * presenter field.
 */
public class OrderPresenterProviders extends r2.g_2<OrderDetailsFragment> {

    public class PresenterProvider extends s2.a_2<OrderDetailsFragment> {

        public PresenterProvider() {
            // The tag "mPresenter" and LOCAL scope identify this binding; the presenter class
            // passed last is what gets created.
            super("mPresenter", b_2.LOCAL, null, BasketOrderDetailsPresenter.class);
        }

        @Override
        public void a(OrderDetailsFragment target, r2.d_2 presenter) {
            // The cast relies on e() always creating a BasketOrderDetailsPresenter for this
            // binding.
            target.presenter = (BasketOrderDetailsPresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(OrderDetailsFragment target) {
            return new BasketOrderDetailsPresenter();
        }
    }

    @Override
    public List<s2.a_2<OrderDetailsFragment>> a() {
        // Capacity 1 matches the single binding added below.
        List<s2.a_2<OrderDetailsFragment>> result = new ArrayList<>(1);
        result.add(new PresenterProvider());
        return result;
    }
}
