/*
 * Binds a presenter to PlaceProvidersFragment through a single field entry, which creates
 * PlaceProvidersPresenter instances and assigns them to the fragment's mPresenter field.
 */
package app.pagination;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class ListPresenterFactory extends PresenterBinder<PlaceProvidersFragment> {
    @Override
    public List<PresenterField<PlaceProvidersFragment>> getPresenterFields() {
        List<PresenterField<PlaceProvidersFragment>> presenterBinders = new ArrayList<PresenterField<PlaceProvidersFragment>>(1);
        presenterBinders.add(new ListPresenterProvider());
        return presenterBinders;
    }
    public class ListPresenterProvider extends PresenterField<PlaceProvidersFragment> {
        public ListPresenterProvider() {
            // Describes the field as mPresenter, of class PlaceProvidersPresenter, with
            // PresenterType.LOCAL and a null tag.
            super("mPresenter", PresenterType.LOCAL, null, PlaceProvidersPresenter.class);
        }
        @Override
        public void bind(PlaceProvidersFragment view, MvpPresenter presenter) {
            // A presenter of any class other than PlaceProvidersPresenter makes this cast throw
            // ClassCastException.
            view.mPresenter = (PlaceProvidersPresenter) presenter;
        }
        @Override
        public MvpPresenter<?> providePresenter(PlaceProvidersFragment view) {
            // Builds a fresh presenter each time it is asked; the fragment argument is not used.
            return new PlaceProvidersPresenter();
        }
    }
}
