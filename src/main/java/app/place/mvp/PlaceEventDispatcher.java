/*
 * Fans each PlaceEventListener call out to every attached listener and also logs it as an event
 * object. Each method wraps its arguments in an inner event, hands it to commands.beforeApply,
 * makes the same call on each listener, then hands the event to commands.afterApply. Each event's
 * dispatch makes that same listener call with the stored arguments, so whatever keeps the event
 * can issue the call again later. The event constructors pass a name string and a mode class to
 * BroadcastEvent. Two events use StickyEventMode and the rest use EventMode.
 */
package app.place.mvp;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Place;

import java.util.Iterator;
import java.util.List;

import events.BroadcastEvent;
import events.EventDispatcher;
import eventmodes.EventMode;
import eventmodes.StickyEventMode;

// Records each event in the command queue and forwards it to the attached listeners
public class PlaceEventDispatcher extends EventDispatcher<PlaceEventListener> implements PlaceEventListener {

    public PlaceEventDispatcher() {
    }

    @Override
    public void onPlacesLoaded(List<Place> places, GeoCodeMock geoCode) {
        // The event keeps references to the places list and geoCode without copying them, so a
        // later change to the list shows through the event's fields.
        PlaceDetermineSuccessEvent event = new PlaceDetermineSuccessEvent(places, geoCode);
        // beforeApply runs before the listener check, so the event is handed over even when no
        // listener is attached.
        commands.beforeApply(event);
        // With a null or empty listener collection, the fan-out and afterApply are both skipped
        // and only beforeApply has seen the event.
        if (listeners != null && !listeners.isEmpty()) {
            // The raw Iterator needs the cast below. Listeners are called in the collection's
            // iteration order, and a listener that throws stops the remaining listeners and skips
            // afterApply.
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onPlacesLoaded(places, geoCode);
            }

            // Reached only after every listener has returned normally.
            commands.afterApply(event);
        }

    }

    @Override
    public void onSearchEmpty() {
        // Logged as a LocationDetermineStartedEvent, whose dispatch calls onSearchEmpty again.
        LocationDetermineStartedEvent event = new LocationDetermineStartedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onSearchEmpty();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void showContent() {
        // Logged as a GeocodeLoadFinishedEvent, which carries no data and calls showContent on
        // dispatch.
        GeocodeLoadFinishedEvent event = new GeocodeLoadFinishedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showContent();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void showError(ErrorResponse.Code code) {
        // The error code is stored in a GeocodeLoadFailedEvent, whose dispatch passes it to
        // showError.
        GeocodeLoadFailedEvent event = new GeocodeLoadFailedEvent(code);
        commands.beforeApply(event);
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showError(code);
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void hideProgress() {
        // Logged as a PlaceDetermineFinishedEvent, whose dispatch calls hideProgress.
        PlaceDetermineFinishedEvent event = new PlaceDetermineFinishedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.hideProgress();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void onGeoCodeSelected(GeoCodeMock geoCode) {
        // The selected geocode is stored in a GeocodeLoadSuccessEvent, whose dispatch passes it to
        // onGeoCodeSelected.
        GeocodeLoadSuccessEvent event = new GeocodeLoadSuccessEvent(geoCode);
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onGeoCodeSelected(geoCode);
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void showPlaces(List<GeoCodeMock> suggests) {
        // The suggestion list is stored by reference in a SuggestsLoadSuccessEvent, whose dispatch
        // passes it to showPlaces.
        SuggestsLoadSuccessEvent event = new SuggestsLoadSuccessEvent(suggests);
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showPlaces(suggests);
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void onPlaceError(ErrorResponse.Code code) {
        // The code is stored in a PlaceDetermineFailedEvent, whose dispatch passes it to
        // onPlaceError.
        PlaceDetermineFailedEvent event = new PlaceDetermineFailedEvent(code);
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onPlaceError(code);
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void onEmptyResult() {
        // Logged as a LocationDetermineFinishedEvent, whose dispatch calls onEmptyResult.
        LocationDetermineFinishedEvent event = new LocationDetermineFinishedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onEmptyResult();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void onSearchCleared() {
        // Logged as a PlaceDetermineStartedEvent, whose dispatch calls onSearchCleared.
        PlaceDetermineStartedEvent event = new PlaceDetermineStartedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onSearchCleared();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void setupSearch() {
        // Logged as a GeocodeLoadStartedEvent, whose dispatch calls setupSearch.
        GeocodeLoadStartedEvent event = new GeocodeLoadStartedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.setupSearch();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void goBack() {
        // Logged as a LocationDetermineSuccessEvent, whose dispatch calls goBack.
        LocationDetermineSuccessEvent event = new LocationDetermineSuccessEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.goBack();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void showErrorToast(ErrorResponse.Code code) {
        // Logged as a SuggestsLoadFailedEvent, one of the two sticky events; its dispatch passes
        // the code to showErrorToast.
        SuggestsLoadFailedEvent event = new SuggestsLoadFailedEvent(code);
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showErrorToast(code);
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void showSuggestFooter() {
        // Logged as a SuggestsLoadFinishedEvent, whose dispatch calls showSuggestFooter.
        SuggestsLoadFinishedEvent event = new SuggestsLoadFinishedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.showSuggestFooter();
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void onRequestError(ErrorResponse.Code code) {
        // The code is stored in a LocationDetermineFailedEvent, whose dispatch passes it to
        // onRequestError.
        LocationDetermineFailedEvent event = new LocationDetermineFailedEvent(code);
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.onRequestError(code);
            }

            commands.afterApply(event);
        }

    }

    @Override
    public void hideSuggestFooter() {
        // Logged as a SuggestsLoadStartedEvent, whose dispatch calls hideSuggestFooter.
        SuggestsLoadStartedEvent event = new SuggestsLoadStartedEvent();
        commands.beforeApply(event);
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaceEventListener listener = (PlaceEventListener) iterator.next();
                listener.hideSuggestFooter();
            }

            commands.afterApply(event);
        }

    }
    /**
     * The event classes are non-static inner classes, so each one keeps a reference to the
     * dispatcher that built it. Their constructors are package-private, so only code in this
     * package can create them.
     */
    public class PlaceDetermineSuccessEvent extends BroadcastEvent<PlaceEventListener> {
        public final List<Place> places;
        public final GeoCodeMock geoCode;

        PlaceDetermineSuccessEvent(List<Place> places, GeoCodeMock geoCode) {
            // Registered with StickyEventMode, unlike most events here; only this one and
            // SuggestsLoadFailedEvent use that mode.
            super("onPlaceDetermineSuccess", StickyEventMode.class);
            this.places = places;
            this.geoCode = geoCode;
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            // Replays the call with the same list and geocode objects the event was created with.
            listener.onPlacesLoaded(this.places, this.geoCode);
        }
    }

    public class LocationDetermineSuccessEvent extends BroadcastEvent<PlaceEventListener> {
        LocationDetermineSuccessEvent() {
            // No payload; the name string and plain EventMode are all that identify it to the base
            // class.
            super("onLocationDetermineSuccess", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.goBack();
        }
    }

    public class LocationDetermineFinishedEvent extends BroadcastEvent<PlaceEventListener> {
        LocationDetermineFinishedEvent() {
            super("onLocationDetermineFinished", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.onEmptyResult();
        }
    }

    public class LocationDetermineFailedEvent extends BroadcastEvent<PlaceEventListener> {
        /**
         * Final and set once in the constructor, so a replayed call gets the original error code.
         */
        public final ErrorResponse.Code code;

        LocationDetermineFailedEvent(ErrorResponse.Code code) {
            super("onLocationDetermineFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.onRequestError(this.code);
        }
    }

    public class LocationDetermineStartedEvent extends BroadcastEvent<PlaceEventListener> {
        LocationDetermineStartedEvent() {
            super("onLocationDetermineStarted", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.onSearchEmpty();
        }
    }

    public class SuggestsLoadFailedEvent extends BroadcastEvent<PlaceEventListener> {
        public final ErrorResponse.Code code;

        SuggestsLoadFailedEvent(ErrorResponse.Code code) {
            // The second StickyEventMode event; the error code it keeps is passed to
            // showErrorToast on every dispatch.
            super("onSuggestsLoadFailed", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.showErrorToast(this.code);
        }
    }

    public class SuggestsLoadFinishedEvent extends BroadcastEvent<PlaceEventListener> {
        SuggestsLoadFinishedEvent() {
            super("onSuggestsLoadFinished", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.showSuggestFooter();
        }
    }

    public class SuggestsLoadStartedEvent extends BroadcastEvent<PlaceEventListener> {
        SuggestsLoadStartedEvent() {
            super("onSuggestsLoadStarted", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.hideSuggestFooter();
        }
    }

    public class SuggestsLoadSuccessEvent extends BroadcastEvent<PlaceEventListener> {
        /**
         * A reference to the caller's list; nothing here copies it.
         */
        public final List<GeoCodeMock> suggests;

        SuggestsLoadSuccessEvent(List<GeoCodeMock> suggests) {
            super("onSuggestsLoadSuccess", EventMode.class);
            this.suggests = suggests;
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.showPlaces(this.suggests);
        }
    }

    public class GeocodeLoadStartedEvent extends BroadcastEvent<PlaceEventListener> {
        GeocodeLoadStartedEvent() {
            super("onGeocodeLoadStarted", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.setupSearch();
        }
    }

    public class GeocodeLoadSuccessEvent extends BroadcastEvent<PlaceEventListener> {
        /**
         * Set once in the constructor and passed unchanged on each dispatch.
         */
        public final GeoCodeMock geoCode;

        GeocodeLoadSuccessEvent(GeoCodeMock geoCode) {
            super("onGeocodeLoadSuccess", EventMode.class);
            this.geoCode = geoCode;
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.onGeoCodeSelected(this.geoCode);
        }
    }

    public class GeocodeLoadFinishedEvent extends BroadcastEvent<PlaceEventListener> {
        GeocodeLoadFinishedEvent() {
            super("onGeocodeLoadFinished", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.showContent();
        }
    }

    public class GeocodeLoadFailedEvent extends BroadcastEvent<PlaceEventListener> {
        /**
         * Code handed to showError whenever this event is dispatched.
         */
        public final ErrorResponse.Code code;

        GeocodeLoadFailedEvent(ErrorResponse.Code code) {
            super("onGeocodeLoadFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.showError(this.code);
        }
    }

    public class PlaceDetermineFinishedEvent extends BroadcastEvent<PlaceEventListener> {
        PlaceDetermineFinishedEvent() {
            super("onPlaceDetermineFinished", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.hideProgress();
        }
    }

    public class PlaceDetermineFailedEvent extends BroadcastEvent<PlaceEventListener> {
        /**
         * Code handed to onPlaceError whenever this event is dispatched.
         */
        public final ErrorResponse.Code code;

        PlaceDetermineFailedEvent(ErrorResponse.Code code) {
            super("onPlaceDetermineFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.onPlaceError(this.code);
        }
    }

    public class PlaceDetermineStartedEvent extends BroadcastEvent<PlaceEventListener> {
        PlaceDetermineStartedEvent() {
            // No payload; dispatch only calls onSearchCleared.
            super("onPlaceDetermineStarted", EventMode.class);
        }

        @Override
        public void dispatch(PlaceEventListener listener) {
            listener.onSearchCleared();
        }
    }
}
