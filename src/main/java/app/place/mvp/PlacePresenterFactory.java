package app.place.mvp;

import presenter.MvpView;
import presenter.PresenterFactory;
import events.EventDispatcher;

/**
 * Supplies the PlaceEventDispatcher as the event loader for place views.
 */
public class PlacePresenterFactory extends PresenterFactory {
    public PlacePresenterFactory() {
    }

    @Override
    public EventDispatcher<? extends MvpView> createLoader() {
        return new PlaceEventDispatcher();
    }
}
