package app.place.mvp;

import java.util.ArrayList;
import java.util.List;

import presenter.Presenter;
import presenter.PresenterProvider;

import binding.BindingMode;
import binding.PresenterBinder;

/**
 * Gives the MVP framework one binding that puts a PlaceSearchPresenter into PlaceView.
 */
public class PlacePresenterProvider extends PresenterProvider<PlaceView> {

    public PlacePresenterProvider() {
    }

    @Override
    public List<PresenterBinder<PlaceView>> createBindings() {
        List<PresenterBinder<PlaceView>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends PresenterBinder<PlaceView> {
        public PresenterBinding() {
            // The "mPresenter" name and LOCAL mode set how the presenter is kept and looked up.
            super("mPresenter", BindingMode.LOCAL, null, PlaceSearchPresenter.class);
        }

        @Override
        public void attachPresenter(PlaceView view, Presenter presenter) {
            // The cast assumes the framework passes the presenter built by createPresenter.
            view.presenter = (PlaceSearchPresenter)presenter;
        }

        @Override
        public Presenter<?> createPresenter(PlaceView view) {
            return new PlaceSearchPresenter();
        }
    }
}
