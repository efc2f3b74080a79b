package app.place.mvp;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Place;

import java.util.Iterator;
import java.util.List;

import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

// Records each event in the command queue and forwards it to the attached listeners
public class PlaceEventDispatcher extends MvpViewState<PlaceEventListener> implements PlaceEventListener {

    /**
     * Each callback builds an event object, lets the command queue record it, and then calls every
     * attached listener in turn.
     */
    public PlaceEventDispatcher() {
    }

    @Override
    public void onPlacesLoaded(List<Place> places, GeoCodeMock geoCode) {
        PlaceDetermineSuccessEvent event = new PlaceDetermineSuccessEvent(places, geoCode);
        // beforeApply runs even when no listener is attached, so the queue can still record the
        // event for listeners that attach later.
        mViewCommands.beforeApply(event);
        // afterApply runs only when at least one listener was called; with none, the event is left
        // as recorded by beforeApply.
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                // A raw iterator is cast per element; every listener must implement
                // PlaceEventListener, or the cast throws.
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                // An exception from any listener stops the loop, skips afterApply, and leaves
                // later listeners uncalled.
                listener.onPlacesLoaded(places, geoCode);
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void onSearchEmpty() {
        LocationDetermineStartedEvent event = new LocationDetermineStartedEvent();
        // The same record, call and finish sequence is used for location start.
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onSearchEmpty();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void showContent() {
        GeocodeLoadFinishedEvent event = new GeocodeLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showContent();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void showError(ErrorResponse.Code code) {
        GeocodeLoadFailedEvent event = new GeocodeLoadFailedEvent(code);
        // The failure code is stored in the event so a replay later delivers the same code.
        mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showError(code);
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void hideProgress() {
        PlaceDetermineFinishedEvent event = new PlaceDetermineFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.hideProgress();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void onGeoCodeSelected(GeoCodeMock geoCode) {
        GeocodeLoadSuccessEvent event = new GeocodeLoadSuccessEvent(geoCode);
        // The geocode result is kept by reference in the event, so later changes to it show up in
        // any replay.
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onGeoCodeSelected(geoCode);
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void showPlaces(List<GeoCodeMock> suggests) {
        SuggestsLoadSuccessEvent event = new SuggestsLoadSuccessEvent(suggests);
        // The suggests list is kept by reference, not copied, in the recorded event.
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showPlaces(suggests);
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void onPlaceError(ErrorResponse.Code code) {
        PlaceDetermineFailedEvent event = new PlaceDetermineFailedEvent(code);
        // Place failure follows the same order: record first, then call listeners, then
        // afterApply.
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onPlaceError(code);
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void onEmptyResult() {
        LocationDetermineFinishedEvent event = new LocationDetermineFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onEmptyResult();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void onSearchCleared() {
        PlaceDetermineStartedEvent event = new PlaceDetermineStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onSearchCleared();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void setupSearch() {
        GeocodeLoadStartedEvent event = new GeocodeLoadStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.setupSearch();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void goBack() {
        LocationDetermineSuccessEvent event = new LocationDetermineSuccessEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.goBack();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void showErrorToast(ErrorResponse.Code code) {
        SuggestsLoadFailedEvent event = new SuggestsLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showErrorToast(code);
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void showSuggestFooter() {
        SuggestsLoadFinishedEvent event = new SuggestsLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showSuggestFooter();
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void onRequestError(ErrorResponse.Code code) {
        LocationDetermineFailedEvent event = new LocationDetermineFailedEvent(code);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onRequestError(code);
            }

            mViewCommands.afterApply(event);
        }

    }

    @Override
    public void hideSuggestFooter() {
        SuggestsLoadStartedEvent event = new SuggestsLoadStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            Iterator iterator = mViews.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.hideSuggestFooter();
            }

            mViewCommands.afterApply(event);
        }

    }
    /**
     * Event for onPlaceDetermineSuccess; it holds the places list and geocode passed to that
     * callback.
     */
    public class PlaceDetermineSuccessEvent extends ViewCommand<PlaceEventListener> {
        public final List<Place> places;
        public final GeoCodeMock geoCode;

        PlaceDetermineSuccessEvent(List<Place> places, GeoCodeMock geoCode) {
            // StickyEventMode is used here, while most other events use EventMode; these modes
            // decide how the queue keeps each event for later delivery.
            super("onPlaceDetermineSuccess", OneExecutionStateStrategy.class);
            this.places = places;
            this.geoCode = geoCode;
        }

        /**
         * dispatch lets the queue replay the same call on a listener with the stored arguments.
         */
        @Override
        public void apply(PlaceEventListener listener) {
            listener.onPlacesLoaded(this.places, this.geoCode);
        }
    }

    /**
     * Event without arguments, used for onLocationDetermineSuccess.
     */
    public class LocationDetermineSuccessEvent extends ViewCommand<PlaceEventListener> {
        LocationDetermineSuccessEvent() {
            super("onLocationDetermineSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.goBack();
        }
    }

    public class LocationDetermineFinishedEvent extends ViewCommand<PlaceEventListener> {
        LocationDetermineFinishedEvent() {
            super("onLocationDetermineFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.onEmptyResult();
        }
    }

    /**
     * Event holding the location failure code, replayed through dispatch.
     */
    public class LocationDetermineFailedEvent extends ViewCommand<PlaceEventListener> {
        public final ErrorResponse.Code code;

        LocationDetermineFailedEvent(ErrorResponse.Code code) {
            super("onLocationDetermineFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.onRequestError(this.code);
        }
    }

    public class LocationDetermineStartedEvent extends ViewCommand<PlaceEventListener> {
        LocationDetermineStartedEvent() {
            super("onLocationDetermineStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.onSearchEmpty();
        }
    }

    /**
     * The only other event using StickyEventMode, so the queue handles suggest failures like place
     * success.
     */
    public class SuggestsLoadFailedEvent extends ViewCommand<PlaceEventListener> {
        public final ErrorResponse.Code code;

        SuggestsLoadFailedEvent(ErrorResponse.Code code) {
            super("onSuggestsLoadFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.showErrorToast(this.code);
        }
    }

    public class SuggestsLoadFinishedEvent extends ViewCommand<PlaceEventListener> {
        SuggestsLoadFinishedEvent() {
            super("onSuggestsLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.showSuggestFooter();
        }
    }

    public class SuggestsLoadStartedEvent extends ViewCommand<PlaceEventListener> {
        SuggestsLoadStartedEvent() {
            super("onSuggestsLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.hideSuggestFooter();
        }
    }

    /**
     * Event for onSuggestsLoadSuccess, recorded with the plain EventMode unlike the suggest
     * failure event.
     */
    public class SuggestsLoadSuccessEvent extends ViewCommand<PlaceEventListener> {
        public final List<GeoCodeMock> suggests;

        SuggestsLoadSuccessEvent(List<GeoCodeMock> suggests) {
            super("onSuggestsLoadSuccess", AddToEndStrategy.class);
            this.suggests = suggests;
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.showPlaces(this.suggests);
        }
    }

    public class GeocodeLoadStartedEvent extends ViewCommand<PlaceEventListener> {
        GeocodeLoadStartedEvent() {
            super("onGeocodeLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.setupSearch();
        }
    }

    /**
     * Event holding the geocode result for onGeocodeLoadSuccess.
     */
    public class GeocodeLoadSuccessEvent extends ViewCommand<PlaceEventListener> {
        public final GeoCodeMock geoCode;

        GeocodeLoadSuccessEvent(GeoCodeMock geoCode) {
            super("onGeocodeLoadSuccess", AddToEndStrategy.class);
            this.geoCode = geoCode;
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.onGeoCodeSelected(this.geoCode);
        }
    }

    public class GeocodeLoadFinishedEvent extends ViewCommand<PlaceEventListener> {
        GeocodeLoadFinishedEvent() {
            super("onGeocodeLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.showContent();
        }
    }

    /**
     * Event holding the geocode failure code.
     */
    public class GeocodeLoadFailedEvent extends ViewCommand<PlaceEventListener> {
        public final ErrorResponse.Code code;

        GeocodeLoadFailedEvent(ErrorResponse.Code code) {
            super("onGeocodeLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.showError(this.code);
        }
    }

    public class PlaceDetermineFinishedEvent extends ViewCommand<PlaceEventListener> {
        PlaceDetermineFinishedEvent() {
            super("onPlaceDetermineFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.hideProgress();
        }
    }

    /**
     * Event holding the place failure code; it uses the plain EventMode, unlike place success.
     */
    public class PlaceDetermineFailedEvent extends ViewCommand<PlaceEventListener> {
        public final ErrorResponse.Code code;

        PlaceDetermineFailedEvent(ErrorResponse.Code code) {
            super("onPlaceDetermineFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.onPlaceError(this.code);
        }
    }

    /**
     * Event without arguments, used for onPlaceDetermineStarted.
     */
    public class PlaceDetermineStartedEvent extends ViewCommand<PlaceEventListener> {
        PlaceDetermineStartedEvent() {
            super("onPlaceDetermineStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceEventListener listener) {
            listener.onSearchCleared();
        }
    }
}
