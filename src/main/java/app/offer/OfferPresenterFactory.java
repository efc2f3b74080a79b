package app.offer;

import r2.f_2;
import r2.j_2;
import t2.a_2;

/**
 * Supplies the dispatcher that sits in front of OfferView.
 */
public class OfferPresenterFactory extends j_2 {
    @Override
    public a_2<? extends f_2> a() {
        // A new dispatcher is returned on every call, so no event state is shared between callers.
        return new OfferEventDispatcher();
    }
}
