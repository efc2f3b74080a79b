package app.payment;

import t2.a_2;

public class PaymentViewStateProvider extends r2.j_2 {
    @Override
    public a_2<? extends r2.f_2> a() {
        // A new view state for each call, so no state leaks between presenters.
        return new PaymentViewState();
    }
}
