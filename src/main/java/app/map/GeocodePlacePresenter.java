/*
 * Implements MapSearchView by wrapping each view call in a nested command object that stores the
 * call's arguments. Each method hands that command to a.b, then, only when b is non-null and
 * non-empty, calls the same method on every MapSearchView in b and passes the same command to a.a.
 * Each command's a(view) re-issues exactly one view method with its stored arguments. The order
 * matters: a.b always receives the command, while the loop and a.a are skipped when b is null or
 * empty.
 */
package app.map;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Place;

import java.util.List;

// Each call is recorded as a command and forwarded to every attached view.
public class GeocodePlacePresenter extends t2.a_2<MapSearchView> implements MapSearchView {

    /**
     * The command built here is GeocodeLoadFailedEvent, and its a(view) calls showError with the
     * same code. Command names here do not follow the method names, so trace each pairing through
     * the command's a(view) body.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        GeocodeLoadFailedEvent event = new GeocodeLoadFailedEvent(code);
        // a.b runs before the null/empty check, so it gets the command even when b is null or
        // empty.
        a.b(event);
        // A null b and an empty b are treated alike: no view is called and a.a is skipped. For
        // example, with two views in b, both get showError(code) in iteration order, and then a.a
        // runs once.
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.showError(code);
            }
            // a.a receives the same command object only after every view in b has returned, so an
            // exception thrown by a view's showError means a.a is never reached.
            a.a(event);
        }
    }

    /**
     * Paired with SuggestsLoadStartedEvent, whose a(view) calls clearChips.
     */
    @Override
    public void clearChips() {
        SuggestsLoadStartedEvent event = new SuggestsLoadStartedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.clearChips();
            }
            a.a(event);
        }
    }

    /**
     * Paired with SuggestsLoadFinishedEvent, which replays showEmptyResults.
     */
    @Override
    public void showEmptyResults() {
        SuggestsLoadFinishedEvent event = new SuggestsLoadFinishedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.showEmptyResults();
            }
            a.a(event);
        }
    }

    /**
     * Paired with GeocodeLoadStartedEvent, which replays showLoading.
     */
    @Override
    public void showLoading() {
        GeocodeLoadStartedEvent event = new GeocodeLoadStartedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.showLoading();
            }
            a.a(event);
        }
    }

    /**
     * Paired with PlaceDetermineStartedEvent, which replays hideEmptyResults.
     */
    @Override
    public void hideEmptyResults() {
        PlaceDetermineStartedEvent event = new PlaceDetermineStartedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.hideEmptyResults();
            }
            a.a(event);
        }
    }

    /**
     * SuggestsLoadSuccessEvent stores the suggestions list reference itself rather than a copy.
     * Any later change the caller makes to that list is what a replay passes to showGeoCodes.
     */
    @Override
    public void showGeoCodes(List<GeoCodeMock> suggestions) {
        SuggestsLoadSuccessEvent event = new SuggestsLoadSuccessEvent(suggestions);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.showGeoCodes(suggestions);
            }
            a.a(event);
        }
    }

    /**
     * Paired with GeocodeLoadSuccessEvent, which replays showSelectedGeoCode with this same
     * geoCode object.
     */
    @Override
    public void showSelectedGeoCode(GeoCodeMock geoCode) {
        GeocodeLoadSuccessEvent event = new GeocodeLoadSuccessEvent(geoCode);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.showSelectedGeoCode(geoCode);
            }
            a.a(event);
        }
    }

    /**
     * Paired with PlaceDetermineFailedEvent, which replays showPlacesError, so this error path
     * stays separate from showError's command.
     */
    @Override
    public void showPlacesError(ErrorResponse.Code code) {
        PlaceDetermineFailedEvent event = new PlaceDetermineFailedEvent(code);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.showPlacesError(code);
            }
            a.a(event);
        }
    }

    /**
     * Paired with PlaceDetermineFinishedEvent, which replays hideSelectedGeoCode.
     */
    @Override
    public void hideSelectedGeoCode() {
        PlaceDetermineFinishedEvent event = new PlaceDetermineFinishedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.hideSelectedGeoCode();
            }
            a.a(event);
        }
    }

    /**
     * Both arguments go into one PlaceDetermineSuccessEvent, so a replay always passes the places
     * and the selected geocode together, as they were given here.
     */
    @Override
    public void showPlaces(List<Place> places, GeoCodeMock selectedGeoCode) {
        PlaceDetermineSuccessEvent event = new PlaceDetermineSuccessEvent(places, selectedGeoCode);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.showPlaces(places, selectedGeoCode);
            }
            a.a(event);
        }
    }

    /**
     * Paired with GeocodeLoadFinishedEvent, which replays hideLoading.
     */
    @Override
    public void hideLoading() {
        GeocodeLoadFinishedEvent event = new GeocodeLoadFinishedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (MapSearchView v : b) {
                v.hideLoading();
            }
            a.a(event);
        }
    }

    /**
     * Holds no arguments, so every call of a(view) does the same thing: hideLoading.
     */
    public class GeocodeLoadFinishedEvent extends t2.b_2<MapSearchView> {
        GeocodeLoadFinishedEvent() {
            super("onGeocodeLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(MapSearchView view) {
            view.hideLoading();
        }
    }

    public class PlaceDetermineFinishedEvent extends t2.b_2<MapSearchView> {
        PlaceDetermineFinishedEvent() {
            super("onPlaceDetermineFinished", u2.b_2.class);
        }

        @Override
        public void a(MapSearchView view) {
            view.hideSelectedGeoCode();
        }
    }

    public class GeocodeLoadSuccessEvent extends t2.b_2<MapSearchView> {
        GeocodeLoadSuccessEvent(GeoCodeMock mock) {
            super("onGeocodeLoadSuccess", u2.b_2.class);
            this.mock = mock;
        }

        /**
         * Set once in the constructor. a(view) passes this exact object to showSelectedGeoCode.
         */
        public final GeoCodeMock mock;

        @Override
        public void a(MapSearchView view) {
            view.showSelectedGeoCode(mock);
        }
    }

    public class PlaceDetermineFailedEvent extends t2.b_2<MapSearchView> {
        PlaceDetermineFailedEvent(ErrorResponse.Code code) {
            super("onPlaceDetermineFailed", u2.b_2.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void a(MapSearchView view) {
            view.showPlacesError(code);
        }
    }

    public class PlaceDetermineSuccessEvent extends t2.b_2<MapSearchView> {
        PlaceDetermineSuccessEvent(List<Place> places, GeoCodeMock mock) {
            // This is one of only two commands in this class that pass u2.c_2.class to the
            // superclass, the other being GeocodeLoadFailedEvent. The remaining eleven pass
            // u2.b_2.class.
            super("onPlaceDetermineSuccess", u2.c_2.class);
            this.places = places;
            this.mock = mock;
        }

        /**
         * Both fields keep the caller's references, so the list contents seen on replay are
         * whatever that list holds at that time.
         */
        public final List<Place> places;
        public final GeoCodeMock mock;

        @Override
        public void a(MapSearchView view) {
            view.showPlaces(places, mock);
        }
    }

    public class GeocodeLoadFailedEvent extends t2.b_2<MapSearchView> {
        GeocodeLoadFailedEvent(ErrorResponse.Code code) {
            // Passes u2.c_2.class, as PlaceDetermineSuccessEvent does, instead of the u2.b_2.class
            // the other commands use.
            super("onGeocodeLoadFailed", u2.c_2.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void a(MapSearchView view) {
            view.showError(code);
        }
    }

    public class PlaceDetermineStartedEvent extends t2.b_2<MapSearchView> {
        PlaceDetermineStartedEvent() {
            super("onPlaceDetermineStarted", u2.b_2.class);
        }

        @Override
        public void a(MapSearchView view) {
            view.hideEmptyResults();
        }
    }

    public class SuggestsLoadStartedEvent extends t2.b_2<MapSearchView> {
        SuggestsLoadStartedEvent() {
            super("onSuggestsLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(MapSearchView view) {
            view.clearChips();
        }
    }

    public class GeocodeLoadStartedEvent extends t2.b_2<MapSearchView> {
        GeocodeLoadStartedEvent() {
            super("onGeocodeLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(MapSearchView view) {
            view.showLoading();
        }
    }

    public class SuggestsLoadFinishedEvent extends t2.b_2<MapSearchView> {
        SuggestsLoadFinishedEvent() {
            super("onSuggestsLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(MapSearchView view) {
            view.showEmptyResults();
        }
    }

    public class SuggestsLoadSuccessEvent extends t2.b_2<MapSearchView> {
        SuggestsLoadSuccessEvent(List<GeoCodeMock> geoCodes) {
            super("onSuggestsLoadSuccess", u2.b_2.class);
            this.suggestions = geoCodes;
        }

        public final List<GeoCodeMock> suggestions;

        @Override
        public void a(MapSearchView view) {
            view.showGeoCodes(suggestions);
        }
    }

    /**
     * Unlike the Event-named commands, this command's tag string matches the name of the view
     * method it replays.
     */
    public class ShowRequestErrorCommand extends t2.b_2<MapSearchView> {
        public final ErrorResponse.Code error;

        ShowRequestErrorCommand(ErrorResponse.Code error) {
            super("showRequestError", u2.b_2.class);
            this.error = error;
        }

        @Override
        public void a(MapSearchView mvpView) {
            mvpView.showRequestError(error);
        }
    }

    /**
     * Same effect as the methods above, written as an early return: a.b first, a return when b is
     * null or empty, and otherwise the forward to each view followed by a.a.
     */
    @Override
    public void showRequestError(ErrorResponse.Code error) {
        ShowRequestErrorCommand command = new ShowRequestErrorCommand(error);
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (MapSearchView mvpView : b) {
            mvpView.showRequestError(error);
        }
        a.a(command);
    }

    public class ShowGeoCodeCommand extends t2.b_2<MapSearchView> {
        public final GeoCodeMock geoCode;

        ShowGeoCodeCommand(GeoCodeMock geoCode) {
            super("showGeoCode", u2.b_2.class);
            this.geoCode = geoCode;
        }

        @Override
        public void a(MapSearchView mvpView) {
            mvpView.showGeoCode(geoCode);
        }
    }

    /**
     * Distinct from showSelectedGeoCode: ShowGeoCodeCommand replays showGeoCode, so the two stay
     * separate calls on the view.
     */
    @Override
    public void showGeoCode(GeoCodeMock geoCode) {
        ShowGeoCodeCommand command = new ShowGeoCodeCommand(geoCode);
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (MapSearchView mvpView : b) {
            mvpView.showGeoCode(geoCode);
        }
        a.a(command);
    }
}
