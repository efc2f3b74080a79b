package app.pagination;

import mvp.BaseView;
import mvp.PresenterFactory;
import viewstate.EventDispatcher;

/**
 * Creates the dispatcher that records and replays PlaceProvidersView calls.
 */
public class PaginationPresenterFactory extends PresenterFactory {

    @Override
    public EventDispatcher<? extends BaseView> createEventDispatcher() {
        return new PaginationPresenter();
    }
}
