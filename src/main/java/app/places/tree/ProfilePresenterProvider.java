package app.places.tree;

import java.util.ArrayList;
import java.util.List;

import r2.g_2;

import s2.b_2;

/**
 * Supplies the presenter binder list for PlaceTreeFragment; the list always holds exactly one
 * binder.
 */
public class ProfilePresenterProvider extends g_2<PlaceTreeFragment> {

    @Override
    public List<s2.a_2<PlaceTreeFragment>> a() {
        List<s2.a_2<PlaceTreeFragment>> binders = new ArrayList<>(1);
        binders.add(new ProfilePresenterBinding());
        return binders;
    }

    public class ProfilePresenterBinding extends s2.a_2<PlaceTreeFragment> {
        public ProfilePresenterBinding() {
            // The field name and class passed here must agree with the presenter field and type
            // declared on PlaceTreeFragment.
            super("mPresenter", b_2.LOCAL, null , TreeLevelPresenter.class);
        }

        @Override
        public void a(PlaceTreeFragment view, r2.d_2 presenter) {
            // The cast holds because e() below only ever creates TreeLevelPresenter.
            view.presenter = (TreeLevelPresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(PlaceTreeFragment view) {
            return new TreeLevelPresenter();
        }
    }
}
