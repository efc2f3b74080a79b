/*
 * Binds a PlaceTreePresenter into the mPresenter field of a ParentPlaceTreeFragment through one
 * PresenterField of LOCAL type. providePresenter creates the instance, and bind stores it in the
 * fragment.
 */
package app.places.tree;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterType;

public class PaginationPresenterProvider extends PresenterBinder<ParentPlaceTreeFragment> {

    @Override
    public List<PresenterField<ParentPlaceTreeFragment>> getPresenterFields() {
        // The capacity of 1 matches the single binding added, so this fragment has just this one
        // presenter field registered.
        List<PresenterField<ParentPlaceTreeFragment>> binders = new ArrayList<>(1);
        binders.add(new PaginationPresenterBinding());
        return binders;
    }

    public class PaginationPresenterBinding extends PresenterField<ParentPlaceTreeFragment> {
        public PaginationPresenterBinding() {
            super("mPresenter", PresenterType.LOCAL, null , PlaceTreePresenter.class);
        }

        @Override
        public void bind(ParentPlaceTreeFragment view, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // PlaceTreePresenter.
            view.mPresenter = (PlaceTreePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentPlaceTreeFragment view) {
            // Ignores the fragment argument and builds a new presenter on every call.
            return new PlaceTreePresenter();
        }
    }
}
