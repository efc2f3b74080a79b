/*
 * Binds a TreeLevelPresenter into the mPresenter field of a PlaceTreeFragment through one
 * PresenterField of LOCAL type. providePresenter creates the instance, and bind assigns it.
 */
package app.places.tree;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterType;

public class ProfilePresenterProvider extends PresenterBinder<PlaceTreeFragment> {

    @Override
    public List<PresenterField<PlaceTreeFragment>> getPresenterFields() {
        List<PresenterField<PlaceTreeFragment>> binders = new ArrayList<>(1);
        binders.add(new ProfilePresenterBinding());
        return binders;
    }

    public class ProfilePresenterBinding extends PresenterField<PlaceTreeFragment> {
        public ProfilePresenterBinding() {
            // The tag "mPresenter" must name the field that bind writes, and the class argument
            // must match bind's cast.
            super("mPresenter", PresenterType.LOCAL, null , TreeLevelPresenter.class);
        }

        @Override
        public void bind(PlaceTreeFragment view, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // TreeLevelPresenter.
            view.mPresenter = (TreeLevelPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PlaceTreeFragment view) {
            // Builds a fresh TreeLevelPresenter on each call without reading the fragment.
            return new TreeLevelPresenter();
        }
    }
}
