/*
 * Supplies Moxy with a new PostViewDispatcher as the view state on each getViewState call.
 */
package app.post;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PostPresenterLoader extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PostViewDispatcher();
    }
}
