/*
 * Gives the MVP library a view state: each getViewState call builds a fresh PlaceEventDispatcher,
 * so no dispatcher is shared between calls.
 */
package app.place.mvp;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PlacePresenterFactory extends ViewStateProvider {
    public PlacePresenterFactory() {
    }

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PlaceEventDispatcher();
    }
}
