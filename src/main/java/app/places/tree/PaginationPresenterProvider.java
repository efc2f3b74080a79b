package app.places.tree;

import java.util.ArrayList;
import java.util.List;

import r2.g_2;

import s2.b_2;

/**
 * Supplies the presenter binder list for ParentPlaceTreeFragment; the list always holds exactly
 * one binder.
 */
public class PaginationPresenterProvider extends g_2<ParentPlaceTreeFragment> {

    @Override
    public List<s2.a_2<ParentPlaceTreeFragment>> a() {
        List<s2.a_2<ParentPlaceTreeFragment>> binders = new ArrayList<>(1);
        binders.add(new PaginationPresenterBinding());
        return binders;
    }

    public class PaginationPresenterBinding extends s2.a_2<ParentPlaceTreeFragment> {
        public PaginationPresenterBinding() {
            // The field name and class passed here identify the binding; they must match the
            // presenter field and type the fragment declares.
            super("mPresenter", b_2.LOCAL, null , PlaceTreePresenter.class);
        }

        @Override
        public void a(ParentPlaceTreeFragment view, r2.d_2 presenter) {
            // The cast holds because e() below only ever creates PlaceTreePresenter.
            view.presenter = (PlaceTreePresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(ParentPlaceTreeFragment view) {
            return new PlaceTreePresenter();
        }
    }
}
