/*
 * Supplies the MVP library with a new UploadEventDispatcher as the view state each time
 * getViewState is called.
 */
package app.feed.post;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class UploadViewFactory extends ViewStateProvider {
    public UploadViewFactory() {
    }

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new UploadEventDispatcher();
    }
}
