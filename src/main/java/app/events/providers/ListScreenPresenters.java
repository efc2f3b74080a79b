/*
 * Supplies and injects the presenter for ProvidersFragment through the MVP library. A single
 * PresenterBinding builds an EventProvidersPresenter in providePresenter and assigns the presenter
 * it is given to the fragment's mPresenter in bind.
 */
package app.events.providers;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

public class ListScreenPresenters extends PresenterBinder<ProvidersFragment> {

    @Override
    public List<PresenterField<ProvidersFragment>> getPresenterFields() {
        List<PresenterField<ProvidersFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends PresenterField<ProvidersFragment> {
        public PresenterBinding() {
            // EventProvidersPresenter here must match the cast in bind; a presenter of any other
            // class makes bind throw ClassCastException.
            super("mPresenter", PresenterType.LOCAL, null, EventProvidersPresenter.class);
        }

        @Override
        public void bind(ProvidersFragment target, MvpPresenter presenter) {
            target.mPresenter = (EventProvidersPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProvidersFragment target) {
            // The target is not consulted, so every presenter starts with no fragment state.
            return new EventProvidersPresenter();
        }
    }
}
