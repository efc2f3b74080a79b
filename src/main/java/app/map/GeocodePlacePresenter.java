package app.map;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Place;

import java.util.List;

// Each call is recorded as a command and forwarded to every attached view.
public class GeocodePlacePresenter extends MvpViewState<MapSearchView> implements MapSearchView {

    /**
     * Every method first sends its event to a.b. When b holds views, each view is called and a.a
     * then gets the same event. With no views attached, only the a.b call happens.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        GeocodeLoadFailedEvent event = new GeocodeLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.showError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void clearChips() {
        // Event names do not match the methods here: clearChips is sent as
        // SuggestsLoadStartedEvent. Find the event by the call it replays.
        SuggestsLoadStartedEvent event = new SuggestsLoadStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.clearChips();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showEmptyResults() {
        // showEmptyResults is sent as SuggestsLoadFinishedEvent.
        SuggestsLoadFinishedEvent event = new SuggestsLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.showEmptyResults();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showLoading() {
        GeocodeLoadStartedEvent event = new GeocodeLoadStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.showLoading();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideEmptyResults() {
        // hideEmptyResults is sent as PlaceDetermineStartedEvent.
        PlaceDetermineStartedEvent event = new PlaceDetermineStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.hideEmptyResults();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showGeoCodes(List<GeoCodeMock> suggestions) {
        SuggestsLoadSuccessEvent event = new SuggestsLoadSuccessEvent(suggestions);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.showGeoCodes(suggestions);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showSelectedGeoCode(GeoCodeMock geoCode) {
        GeocodeLoadSuccessEvent event = new GeocodeLoadSuccessEvent(geoCode);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.showSelectedGeoCode(geoCode);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showPlacesError(ErrorResponse.Code code) {
        PlaceDetermineFailedEvent event = new PlaceDetermineFailedEvent(code);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.showPlacesError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideSelectedGeoCode() {
        // hideSelectedGeoCode is sent as PlaceDetermineFinishedEvent.
        PlaceDetermineFinishedEvent event = new PlaceDetermineFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.hideSelectedGeoCode();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showPlaces(List<Place> places, GeoCodeMock selectedGeoCode) {
        // The list and the geocode are both captured by reference, and the command replays them as
        // one call.
        PlaceDetermineSuccessEvent event = new PlaceDetermineSuccessEvent(places, selectedGeoCode);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.showPlaces(places, selectedGeoCode);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideLoading() {
        GeocodeLoadFinishedEvent event = new GeocodeLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (MapSearchView v : mViews) {
                v.hideLoading();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Each event holds the arguments it needs to repeat one view call. Most pass u2.b_2 to super;
     * PlaceDetermineSuccessEvent and GeocodeLoadFailedEvent pass u2.c_2, so those two are stored
     * differently from the others.
     */
    public class GeocodeLoadFinishedEvent extends ViewCommand<MapSearchView> {
        GeocodeLoadFinishedEvent() {
            super("onGeocodeLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(MapSearchView view) {
            view.hideLoading();
        }
    }

    public class PlaceDetermineFinishedEvent extends ViewCommand<MapSearchView> {
        PlaceDetermineFinishedEvent() {
            super("onPlaceDetermineFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(MapSearchView view) {
            view.hideSelectedGeoCode();
        }
    }

    public class GeocodeLoadSuccessEvent extends ViewCommand<MapSearchView> {
        GeocodeLoadSuccessEvent(GeoCodeMock mock) {
            super("onGeocodeLoadSuccess", AddToEndStrategy.class);
            this.mock = mock;
        }

        public final GeoCodeMock mock;

        @Override
        public void apply(MapSearchView view) {
            view.showSelectedGeoCode(mock);
        }
    }

    public class PlaceDetermineFailedEvent extends ViewCommand<MapSearchView> {
        PlaceDetermineFailedEvent(ErrorResponse.Code code) {
            super("onPlaceDetermineFailed", AddToEndStrategy.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void apply(MapSearchView view) {
            view.showPlacesError(code);
        }
    }

    /**
     * Uses u2.c_2, as GeocodeLoadFailedEvent does. Changing it changes how a place result is kept
     * for views that attach later.
     */
    public class PlaceDetermineSuccessEvent extends ViewCommand<MapSearchView> {
        PlaceDetermineSuccessEvent(List<Place> places, GeoCodeMock mock) {
            super("onPlaceDetermineSuccess", OneExecutionStateStrategy.class);
            this.places = places;
            this.mock = mock;
        }

        public final List<Place> places;
        public final GeoCodeMock mock;

        @Override
        public void apply(MapSearchView view) {
            view.showPlaces(places, mock);
        }
    }

    /**
     * Uses u2.c_2 instead of the u2.b_2 that PlaceDetermineFailedEvent uses, so these two error
     * events are stored differently.
     */
    public class GeocodeLoadFailedEvent extends ViewCommand<MapSearchView> {
        GeocodeLoadFailedEvent(ErrorResponse.Code code) {
            super("onGeocodeLoadFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void apply(MapSearchView view) {
            view.showError(code);
        }
    }

    public class PlaceDetermineStartedEvent extends ViewCommand<MapSearchView> {
        PlaceDetermineStartedEvent() {
            super("onPlaceDetermineStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(MapSearchView view) {
            view.hideEmptyResults();
        }
    }

    public class SuggestsLoadStartedEvent extends ViewCommand<MapSearchView> {
        SuggestsLoadStartedEvent() {
            super("onSuggestsLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(MapSearchView view) {
            view.clearChips();
        }
    }

    public class GeocodeLoadStartedEvent extends ViewCommand<MapSearchView> {
        GeocodeLoadStartedEvent() {
            super("onGeocodeLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(MapSearchView view) {
            view.showLoading();
        }
    }

    public class SuggestsLoadFinishedEvent extends ViewCommand<MapSearchView> {
        SuggestsLoadFinishedEvent() {
            super("onSuggestsLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(MapSearchView view) {
            view.showEmptyResults();
        }
    }

    /**
     * The suggestions list is kept by reference; later changes to it also appear when the command
     * replays.
     */
    public class SuggestsLoadSuccessEvent extends ViewCommand<MapSearchView> {
        SuggestsLoadSuccessEvent(List<GeoCodeMock> geoCodes) {
            super("onSuggestsLoadSuccess", AddToEndStrategy.class);
            this.suggestions = geoCodes;
        }

        public final List<GeoCodeMock> suggestions;

        @Override
        public void apply(MapSearchView view) {
            view.showGeoCodes(suggestions);
        }
    }

    public class ShowRequestErrorCommand extends ViewCommand<MapSearchView> {
        public final ErrorResponse.Code error;

        ShowRequestErrorCommand(ErrorResponse.Code error) {
            super("showRequestError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MapSearchView mvpView) {
            mvpView.showRequestError(error);
        }
    }

    @Override
    public void showRequestError(ErrorResponse.Code error) {
        ShowRequestErrorCommand command = new ShowRequestErrorCommand(error);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (MapSearchView mvpView : mViews) {
            mvpView.showRequestError(error);
        }
        mViewCommands.afterApply(command);
    }

    public class ShowGeoCodeCommand extends ViewCommand<MapSearchView> {
        public final GeoCodeMock geoCode;

        ShowGeoCodeCommand(GeoCodeMock geoCode) {
            super("showGeoCode", AddToEndStrategy.class);
            this.geoCode = geoCode;
        }

        @Override
        public void apply(MapSearchView mvpView) {
            mvpView.showGeoCode(geoCode);
        }
    }

    @Override
    public void showGeoCode(GeoCodeMock geoCode) {
        ShowGeoCodeCommand command = new ShowGeoCodeCommand(geoCode);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (MapSearchView mvpView : mViews) {
            mvpView.showGeoCode(geoCode);
        }
        mViewCommands.afterApply(command);
    }
}
