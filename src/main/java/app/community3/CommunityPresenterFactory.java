package app.community3;

import java.util.ArrayList;
import java.util.List;

import mvp.PresenterProvider;
import mvp.Presenter;
import binding.BindingMode;
import binding.PresenterBinder;

/**
 * Attaches a ProfilePlacesPresenter to each ProfilePlacesFragment through its presenter field.
 */
public class CommunityPresenterFactory extends PresenterProvider<ProfilePlacesFragment> {

    @Override
    public List<PresenterBinder<ProfilePlacesFragment>> createPresenterProviders() {
        List<PresenterBinder<ProfilePlacesFragment>> presenterBinders = new ArrayList<PresenterBinder<ProfilePlacesFragment>>(1);
        presenterBinders.add(new CommunityPresenterProvider());
        return presenterBinders;
    }

    public class CommunityPresenterProvider extends PresenterBinder<ProfilePlacesFragment> {
        public CommunityPresenterProvider() {
            // LOCAL mode with no tag means each fragment gets its own presenter.
            super("mPresenter", BindingMode.LOCAL, null, ProfilePlacesPresenter.class);
        }

        @Override
        public void bind(ProfilePlacesFragment view, Presenter presenter) {
            // The cast holds because createPresenter only ever builds a ProfilePlacesPresenter.
            view.presenter = (ProfilePlacesPresenter) presenter;
        }

        @Override
        public Presenter<?> createPresenter(ProfilePlacesFragment view) {
            return new ProfilePlacesPresenter();
        }
    }
}
