/*
 * Binds a SearchOnMapPresenter into the mPresenter field of a MapSearchFragment through a single
 * PresenterField of LOCAL type. providePresenter creates the instance, and bind stores it in the
 * fragment.
 */
package app.map;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterType;

public class PlacePresenterProvider extends PresenterBinder<MapSearchFragment> {

    @Override
    public List<PresenterField<MapSearchFragment>> getPresenterFields() {
        List<PresenterField<MapSearchFragment>> binders = new ArrayList<>(1);
        binders.add(new PlacePresenterBinding());
        return binders;
    }

    public class PlacePresenterBinding extends PresenterField<MapSearchFragment> {
        public PlacePresenterBinding() {
            // The tag "mPresenter" names the fragment field that bind assigns, and the class
            // argument matches the type that bind casts to.
            super("mPresenter", PresenterType.LOCAL, null , SearchOnMapPresenter.class);
        }

        @Override
        public void bind(MapSearchFragment view, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // SearchOnMapPresenter.
            view.mPresenter = (SearchOnMapPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MapSearchFragment view) {
            // Ignores the fragment argument and builds a fresh presenter on every call.
            return new SearchOnMapPresenter();
        }
    }
}
