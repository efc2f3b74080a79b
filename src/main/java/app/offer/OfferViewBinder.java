/*
 * Tells the MVP library how to give a ProviderFragment its ServiceOfferPresenter.
 * getPresenterFields returns a list holding one OfferPresenterBinding, which names the mPresenter
 * field, creates a new presenter on request and assigns it to the fragment.
 */
package app.offer;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterType;

public class OfferViewBinder
        extends PresenterBinder<ProviderFragment> {
    @Override
    public List<PresenterField<ProviderFragment>> getPresenterFields() {
        // A new list with capacity 1 is built on every call, matching the single binding added.
        final List<PresenterField<ProviderFragment>> binders = new ArrayList<>(1);
        binders.add(new OfferPresenterBinding());
        return binders;
    }

    /**
     * Binding for the presenter field of ProviderFragment.
     */
    public class OfferPresenterBinding
            extends PresenterField<ProviderFragment> {

        public OfferPresenterBinding() {
            // The field name, type, null tag and presenter class go to the PresenterField
            // constructor.
            super("mPresenter", PresenterType.LOCAL, null, ServiceOfferPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bind(ProviderFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // ServiceOfferPresenter.
            target.mPresenter = (ServiceOfferPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProviderFragment target) {
            // A fresh presenter is built on each request, and the target fragment is not read.
            return new ServiceOfferPresenter();
        }
    }
}
