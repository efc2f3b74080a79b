package app.payment;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the framework exactly one field binder, for the presenter of OrderPayFragment.
 */
public class PaymentMethodsPresenterBinder extends r2.g_2<OrderPayFragment> {
    @Override
    public List<s2.a_2<OrderPayFragment>> a() {
        List<s2.a_2<OrderPayFragment>> binders = new ArrayList<>(1);
        binders.add(new PaymentMethodsPresenterBinder.PresenterFieldBinder());
        return binders;
    }


    public class PresenterFieldBinder extends s2.a_2<OrderPayFragment> {

        /**
         * The null third argument and LOCAL type give each fragment its own presenter rather than
         * one shared by tag.
         */
        public PresenterFieldBinder() {
            super(  "mPresenter",
                    s2.b_2.LOCAL,
                    null,
                    PaymentOrderPresenter.class);
        }

        @Override
        public void a(OrderPayFragment target, r2.d_2 presenter) {
            // Writes the presenter straight into the fragment field, so that field has to stay
            // reachable from this package.
            target.presenter = (PaymentOrderPresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(OrderPayFragment Target) {
            return new PaymentOrderPresenter();
        }
    }
}
