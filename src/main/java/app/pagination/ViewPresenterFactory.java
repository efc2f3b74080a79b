package app.pagination;

import java.util.ArrayList;
import java.util.List;

import mvp.PresenterProvider;
import mvp.Presenter;
import binding.BindingMode;
import binding.PresenterBinder;

/**
 * Attaches a PlaceProvidersPresenter to each PlaceProvidersFragment through its presenter field.
 */
public class ViewPresenterFactory extends PresenterProvider<PlaceProvidersFragment> {

    @Override
    public List<PresenterBinder<PlaceProvidersFragment>> createPresenterProviders() {
        List<PresenterBinder<PlaceProvidersFragment>> presenterBinders = new ArrayList<PresenterBinder<PlaceProvidersFragment>>(1);
        presenterBinders.add(new ViewPresenterProvider());
        return presenterBinders;
    }

    public class ViewPresenterProvider extends PresenterBinder<PlaceProvidersFragment> {
        public ViewPresenterProvider() {
            // LOCAL mode with no tag means the presenter is not shared between fragments.
            super("mPresenter", BindingMode.LOCAL, null, PlaceProvidersPresenter.class);
        }

        @Override
        public void bind(PlaceProvidersFragment view, Presenter presenter) {
            // The cast holds because createPresenter only ever builds a PlaceProvidersPresenter.
            view.presenter = (PlaceProvidersPresenter) presenter;
        }

        @Override
        public Presenter<?> createPresenter(PlaceProvidersFragment view) {
            return new PlaceProvidersPresenter();
        }
    }
}
