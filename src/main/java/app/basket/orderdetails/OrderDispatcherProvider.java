package app.basket.orderdetails;

import r2.j_2;

import t2.a_2;

/**
 * Returns a new dispatcher on every call, so callers should not expect a shared instance.
 */
public class OrderDispatcherProvider extends j_2 {

    @Override
    public a_2<? extends r2.f_2> a() {
        return new OrderEventDispatcher();
    }
}
