/*
 * Returns a new GeocodePlacePresenter as the view state on every getViewState call.
 */
package app.map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

import com.arellomobile.mvp.ViewStateProvider;

public class PlaceDetermineViewProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GeocodePlacePresenter();
    }
}
