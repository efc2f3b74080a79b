/*
 * Gives PlaceProvidersFragment its presenter through one field entry that creates a
 * PlaceProvidersPresenter and stores it in the fragment's mPresenter.
 */
package app.pagination;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class ViewPresenterFactory extends PresenterBinder<PlaceProvidersFragment> {

    @Override
    public List<PresenterField<PlaceProvidersFragment>> getPresenterFields() {
        List<PresenterField<PlaceProvidersFragment>> presenterBinders = new ArrayList<PresenterField<PlaceProvidersFragment>>(1);
        presenterBinders.add(new ViewPresenterProvider());
        return presenterBinders;
    }

    public class ViewPresenterProvider extends PresenterField<PlaceProvidersFragment> {
        public ViewPresenterProvider() {
            // The entry names the field mPresenter, of class PlaceProvidersPresenter, with
            // PresenterType.LOCAL and a null tag.
            super("mPresenter", PresenterType.LOCAL, null, PlaceProvidersPresenter.class);
        }

        @Override
        public void bind(PlaceProvidersFragment view, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter handed in is of any other class.
            view.mPresenter = (PlaceProvidersPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PlaceProvidersFragment view) {
            // Returns a new instance per request and ignores the fragment argument.
            return new PlaceProvidersPresenter();
        }
    }
}
