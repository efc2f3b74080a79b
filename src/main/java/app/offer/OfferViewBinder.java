package app.offer;

import java.util.ArrayList;
import java.util.List;

import r2.d_2;
import s2.b_2;

/**
 * Lists the field bindings applied to ProviderFragment; this class has exactly one, for its
 * presenter field.
 */
public class OfferViewBinder
        extends r2.g_2<ProviderFragment> {
    @Override
    public List<s2.a_2<ProviderFragment>> a() {
        final List<s2.a_2<ProviderFragment>> binders = new ArrayList<>(1);
        binders.add(new OfferPresenterBinding());
        return binders;
    }

    /**
     * Binding for the presenter field of ProviderFragment.
     */
    public class OfferPresenterBinding
            extends s2.a_2<ProviderFragment> {

        public OfferPresenterBinding() {
            // The name "mPresenter" and OfferPresenter.class must stay in step with the field that
            // a() assigns and the type that e() creates.
            super("mPresenter", b_2.LOCAL, null, OfferPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(ProviderFragment target, d_2 presenter) {
            // The cast holds only while e() returns an OfferPresenter; any other type would throw
            // ClassCastException here.
            target.presenter = (OfferPresenter) presenter;
        }

        @Override
        public d_2<?> e(ProviderFragment target) {
            // Each call builds a new presenter; the binding keeps no instance of its own.
            return new OfferPresenter();
        }
    }
}
