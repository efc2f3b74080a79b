package app.payment;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the framework exactly one field binder, for the presenter of PaymentMethodsFragment.
 */
public class DeleteMethodPresenterBinder extends r2.g_2<PaymentMethodsFragment> {
    @Override
    public List<s2.a_2<PaymentMethodsFragment>> a() {
        List<s2.a_2<PaymentMethodsFragment>> binders = new ArrayList<>(1);
        binders.add(new DeleteMethodPresenterBinder.PresenterFieldBinder());
        return binders;
    }


    public class PresenterFieldBinder extends s2.a_2<PaymentMethodsFragment> {

        /**
         * LOCAL with a null tag gives each fragment its own ProfileMethodsPresenter instance.
         */
        public PresenterFieldBinder() {
            super(  "mPresenter",
                    s2.b_2.LOCAL,
                    null,
                    ProfileMethodsPresenter.class);
        }

        @Override
        public void a(PaymentMethodsFragment target, r2.d_2 presenter) {
            // Writes straight into the fragment field, so it has to stay reachable from this
            // package.
            target.presenter = (ProfileMethodsPresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(PaymentMethodsFragment Target) {
            return new ProfileMethodsPresenter();
        }
    }
}
