/*
 * Supplies the view state by returning a new CommunityPresenter on every call.
 */
package app.community3;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CommunityViewFactory extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CommunityPresenter();
    }
}
