/*
 * Tells the com.arellomobile MVP library how to create and inject the presenter of
 * ProvidersMapFragment. getPresenterFields returns a single field description. It names the
 * fragment's mPresenter field, marks it LOCAL with no tag and declares ProvidersOnMapPresenter as
 * its class.
 */
package app.providers.map;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class ProvidersPresenterBinder extends PresenterBinder<ProvidersMapFragment> {

    @Override
    public List<PresenterField<ProvidersMapFragment>> getPresenterFields() {
        List<PresenterField<ProvidersMapFragment>> bindings = new ArrayList<PresenterField<ProvidersMapFragment>>(1);
        bindings.add(new ProvidersPresenterField());
        return bindings;
    }

    public class ProvidersPresenterField extends PresenterField<ProvidersMapFragment> {

        public ProvidersPresenterField() {
            super("mPresenter", PresenterType.LOCAL, null, ProvidersOnMapPresenter.class);
        }

        @Override
        public void bind(ProvidersMapFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the library hands over anything other than a
            // ProvidersOnMapPresenter.
            target.mPresenter = (ProvidersOnMapPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProvidersMapFragment target) {
            // Each call builds a new presenter and never reads the target fragment.
            return new ProvidersOnMapPresenter();
        }
    }
}
