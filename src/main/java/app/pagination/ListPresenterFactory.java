package app.pagination;

import java.util.ArrayList;
import java.util.List;

import mvp.PresenterProvider;
import mvp.Presenter;
import binding.BindingMode;
import binding.PresenterBinder;

/**
 * Supplies the single presenter binder that attaches a PlaceProvidersPresenter to a
 * FeedCreatePostPresenter view.
 */
public class ListPresenterFactory extends PresenterProvider<FeedCreatePostPresenter> {
    @Override
    public List<PresenterBinder<FeedCreatePostPresenter>> createPresenterProviders() {
        List<PresenterBinder<FeedCreatePostPresenter>> presenterBinders = new ArrayList<PresenterBinder<FeedCreatePostPresenter>>(1);
        presenterBinders.add(new ListPresenterProvider());
        return presenterBinders;
    }
    public class ListPresenterProvider extends PresenterBinder<FeedCreatePostPresenter> {
        public ListPresenterProvider() {
            // Binds to the field named mPresenter in LOCAL mode, so each view instance gets its
            // own presenter.
            super("mPresenter", BindingMode.LOCAL, null, PlaceProvidersPresenter.class);
        }
        @Override
        public void bind(FeedCreatePostPresenter view, Presenter presenter) {
            // The cast relies on createPresenter below always returning a PlaceProvidersPresenter.
            view.presenter = (PlaceProvidersPresenter) presenter;
        }
        @Override
        public Presenter<?> createPresenter(FeedCreatePostPresenter view) {
            return new PlaceProvidersPresenter();
        }
    }
}
