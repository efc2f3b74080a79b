package app.places.tree;

import java.util.ArrayList;
import java.util.List;

import r2.g_2;

import s2.b_2;

/**
 * Supplies the presenter binder list for PlaceSelectFragment; the list always holds exactly one
 * binder.
 */
public class SearchPresenterProvider extends g_2<PlaceSelectFragment> {

    @Override
    public List<s2.a_2<PlaceSelectFragment>> a() {
        List<s2.a_2<PlaceSelectFragment>> binders = new ArrayList<>(1);
        binders.add(new SearchPresenterBinding());
        return binders;
    }

    public class SearchPresenterBinding extends s2.a_2<PlaceSelectFragment> {
        public SearchPresenterBinding() {
            // The field name and class passed here must agree with the presenter field and type
            // declared on PlaceSelectFragment.
            super("mPresenter", b_2.LOCAL, null , PlaceTreePresenter2.class);
        }

        @Override
        public void a(PlaceSelectFragment view, r2.d_2 presenter) {
            // The cast holds because e() below only ever creates PlaceTreePresenter2.
            view.presenter = (PlaceTreePresenter2) presenter;
        }

        @Override
        public r2.d_2<?> e(PlaceSelectFragment view) {
            return new PlaceTreePresenter2();
        }
    }
}
