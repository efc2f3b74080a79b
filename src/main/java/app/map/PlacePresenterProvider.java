package app.map;

import java.util.ArrayList;
import java.util.List;

import r2.g_2;

import s2.b_2;

/**
 * Supplies the presenter binder list for MapSearchFragment; the list always holds exactly one
 * binder.
 */
public class PlacePresenterProvider extends g_2<MapSearchFragment> {

    @Override
    public List<s2.a_2<MapSearchFragment>> a() {
        List<s2.a_2<MapSearchFragment>> binders = new ArrayList<>(1);
        binders.add(new PlacePresenterBinding());
        return binders;
    }

    public class PlacePresenterBinding extends s2.a_2<MapSearchFragment> {
        public PlacePresenterBinding() {
            // The field name and class passed here must agree with the presenter field and type
            // declared on MapSearchFragment.
            super("mPresenter", b_2.LOCAL, null , SearchOnMapPresenter.class);
        }

        @Override
        public void a(MapSearchFragment view, r2.d_2 presenter) {
            // The cast holds because e() below only ever creates SearchOnMapPresenter.
            view.presenter = (SearchOnMapPresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(MapSearchFragment view) {
            return new SearchOnMapPresenter();
        }
    }
}
