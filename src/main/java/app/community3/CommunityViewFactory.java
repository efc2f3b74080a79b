package app.community3;

import mvp.BaseView;
import mvp.PresenterFactory;
import viewstate.EventDispatcher;

/**
 * Creates the dispatcher that records and replays ProfilePlacesView calls.
 */
public class CommunityViewFactory extends PresenterFactory {

    @Override
    public EventDispatcher<? extends BaseView> createEventDispatcher() {
        return new CommunityPresenter();
    }
}
