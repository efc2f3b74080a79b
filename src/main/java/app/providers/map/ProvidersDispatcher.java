/*
 * Passes each ProvidersView call on to a set of views and also records it as an event object.
 * Every method follows the same order. It builds an event holding the arguments and passes it to
 * a.b. It stops there if b is null or empty; otherwise it calls the same method on each view in b
 * and finally passes the event to a.a. Each nested event class stores its arguments and replays
 * the matching call on one view through its a method. It registers under a fixed name and the u2
 * class given to t2.b_2.
 */
package app.providers.map;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.place.Provider;
import com.yandex.mapkit.map.CameraPosition;

import java.util.List;

public class ProvidersDispatcher extends t2.a_2<ProvidersView> implements ProvidersView {

    @Override
    public void showProviders(List<Provider> providers) {
        final ProvidersLoadSuccessEvent providersLoadSuccessEvent = new ProvidersLoadSuccessEvent(providers);
        a.b(providersLoadSuccessEvent);
        // With no views in b, the event has still gone to a.b, but a.a is skipped.
        if ((b == null) || (b.isEmpty())) {
            return;
        }

        // Views get the call in b's iteration order. a.a runs only after every view has handled
        // it.
        for (ProvidersView dispatchView : b) {
            dispatchView.showProviders(providers);
        }
        a.a(providersLoadSuccessEvent);
    }

    @Override
    public void showLoading() {
        final ProvidersLoadStartedEvent event = new ProvidersLoadStartedEvent();
        a.b(event);
        if ((b == null) || (b.isEmpty())) {
            return;
        }

        for (ProvidersView dispatchView : b) {
            dispatchView.showLoading();
        }
        a.a(event);
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        final ProvidersLoadFailedEvent event = new ProvidersLoadFailedEvent(code);
        a.b(event);
        if ((b == null) || (b.isEmpty())) {
            return;
        }

        for (ProvidersView dispatchView : b) {
            dispatchView.showError(code);
        }
        a.a(event);
    }

    @Override
    public void moveCamera(CameraPosition cameraPosition) {
        final ProvidersLoadFinishedEvent event = new ProvidersLoadFinishedEvent(cameraPosition);
        a.b(event);
        if ((b == null) || (b.isEmpty())) {
            return;
        }

        for (ProvidersView dispatchView : b) {
            dispatchView.moveCamera(cameraPosition);
        }
        a.a(event);
    }

    public class ProvidersLoadSuccessEvent extends t2.b_2<ProvidersView> {
        /**
         * The list is kept by reference, and replay passes this same list back to showProviders.
         */
        public final List<Provider> providers;

        ProvidersLoadSuccessEvent(List<Provider> providers) {
            super("onProvidersLoadSuccess", u2.b_2.class);
            this.providers = providers;
        }

        @Override
        public void a(ProvidersView providersView) {
            providersView.showProviders(providers);
        }
    }

    public class ProvidersLoadStartedEvent extends t2.b_2<ProvidersView> {

        ProvidersLoadStartedEvent() {
            super("onProvidersLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView providersView) {
            providersView.showLoading();
        }
    }

    public class ProvidersLoadFailedEvent extends t2.b_2<ProvidersView> {
        public final ErrorResponse.Code code;

        ProvidersLoadFailedEvent(ErrorResponse.Code code) {
            // This is the only event in this class built with u2.c_2 rather than u2.b_2.
            super("onProvidersLoadFailed", u2.c_2.class);
            this.code = code;
        }

        @Override
        public void a(ProvidersView providerView) {
            providerView.showError(code);
        }
    }

    public class ProvidersLoadFinishedEvent extends t2.b_2<ProvidersView> {

        /**
         * Holds the camera position passed to moveCamera; replaying the event calls moveCamera
         * with it.
         */
        public final CameraPosition position;

        ProvidersLoadFinishedEvent(CameraPosition position) {
            super("onProvidersLoadFinished", u2.b_2.class);
            this.position = position;
        }

        @Override
        public void a(ProvidersView view) {
            view.moveCamera(position);
        }
    }
}
