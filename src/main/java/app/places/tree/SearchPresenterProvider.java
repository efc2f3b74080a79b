/*
 * Binds a PlaceTreePresenter2 into the mPresenter field of a PlaceSelectFragment through one
 * PresenterField of LOCAL type. PlaceTreePresenter2 is a different class from the
 * PlaceTreePresenter bound by PaginationPresenterProvider.
 */
package app.places.tree;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterType;

public class SearchPresenterProvider extends PresenterBinder<PlaceSelectFragment> {

    @Override
    public List<PresenterField<PlaceSelectFragment>> getPresenterFields() {
        List<PresenterField<PlaceSelectFragment>> binders = new ArrayList<>(1);
        binders.add(new SearchPresenterBinding());
        return binders;
    }

    public class SearchPresenterBinding extends PresenterField<PlaceSelectFragment> {
        public SearchPresenterBinding() {
            super("mPresenter", PresenterType.LOCAL, null , PlaceTreePresenter2.class);
        }

        @Override
        public void bind(PlaceSelectFragment view, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // PlaceTreePresenter2.
            view.mPresenter = (PlaceTreePresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PlaceSelectFragment view) {
            // Ignores the fragment argument and creates a new presenter on each call.
            return new PlaceTreePresenter2();
        }
    }
}
