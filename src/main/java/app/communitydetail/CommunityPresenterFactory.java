/*
 * Supplies a newly built CommunityPresenter as the MvpViewState on every getViewState call, with
 * nothing cached.
 */
package app.communitydetail;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CommunityPresenterFactory extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CommunityPresenter();
    }
}
