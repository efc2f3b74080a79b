/*
 * Binds a presenter into PlaceSearchFragment2's mPresenter field for the MVP library.
 * getPresenterFields returns a list with one PresenterBinding, whose providePresenter creates a
 * PlaceSearchPresenter and whose bind assigns that presenter to the fragment.
 */
package app.place.mvp;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class PlacePresenterProvider extends PresenterBinder<PlaceSearchFragment2> {

    public PlacePresenterProvider() {
    }

    @Override
    public List<PresenterField<PlaceSearchFragment2>> getPresenterFields() {
        List<PresenterField<PlaceSearchFragment2>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends PresenterField<PlaceSearchFragment2> {
        public PresenterBinding() {
            // Describes the field by name as a LOCAL presenter with a null tag and
            // PlaceSearchPresenter as its class; the name string is the field that bind assigns.
            super("mPresenter", PresenterType.LOCAL, null, PlaceSearchPresenter.class);
        }

        @Override
        public void bind(PlaceSearchFragment2 view, MvpPresenter presenter) {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            view.mPresenter = (PlaceSearchPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PlaceSearchFragment2 view) {
            // Creates a new presenter on every call; no instance is cached here.
            return new PlaceSearchPresenter();
        }
    }
}
