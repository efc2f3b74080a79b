package app.communitydetail;

import mvp.MvpView;
import mvp.PresenterFactory;
import viewstate.EventDispatcher;

public class CommunityPresenterFactory extends PresenterFactory {
    @Override
    public EventDispatcher<? extends MvpView> createPresenter() {
        // Returns a new CommunityPresenter on each call.
        return new CommunityPresenter();
    }
}
