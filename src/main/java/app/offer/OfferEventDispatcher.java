/*
 * Fans the four ServiceOfferView calls out to every listener in the set held in b, with the same
 * steps as the feed list dispatcher. Each method builds an event, hands it to a.b, calls each
 * listener, and then hands the event to a.a when at least one listener was present. Each event
 * keeps the call's arguments and makes the call again on a given view in a(view).
 * OfferPresenterFactory returns a new instance of this class as its view state.
 */
package app.offer;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

public class OfferEventDispatcher
        extends t2.a_2<ServiceOfferView>
        implements ServiceOfferView {

    @Override
    public void hideProgress() {
        Set<ServiceOfferView> listeners;
        OfferLoadFinishedEvent fEvt = new OfferLoadFinishedEvent();
        // a.b gets the event before the listener check, so it runs even when no listener is
        // attached.
        a.b(fEvt);
        listeners = b;
        // A null or empty set skips the loop and the call to a.a.
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.hideProgress();
            }

            // Reached only after every listener has returned without throwing.
            a.a(fEvt);
        }
    }

    /**
     * No fields; a(view) calls hideProgress.
     */
    public class OfferLoadFinishedEvent extends t2.b_2<ServiceOfferView> {
        OfferLoadFinishedEvent() {
            super("onOfferLoadFinished", u2.b_2.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(ServiceOfferView view) {
            view.hideProgress();
        }
    }

    /**
     * Same order as hideProgress, using OfferLoadStartedEvent, which repeats showProgress.
     */
    @Override
    public void showProgress() {
        Set<ServiceOfferView> listeners;
        OfferLoadStartedEvent fEvt = new OfferLoadStartedEvent();
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.showProgress();
            }

            a.a(fEvt);
        }
    }

    public class OfferLoadStartedEvent extends t2.b_2<ServiceOfferView> {
        OfferLoadStartedEvent() {
            super("onOfferLoadStarted", u2.b_2.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(ServiceOfferView view) {
            view.showProgress();
        }
    }

    /**
     * The code is forwarded and stored unchanged, null included.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        Set<ServiceOfferView> listeners;
        OfferLoadFailedEvent fEvt = new OfferLoadFailedEvent(code);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.showError(code);
            }

            a.a(fEvt);
        }
    }

    /**
     * Keeps the code from showError so a replay shows the same error.
     */
    public class OfferLoadFailedEvent extends t2.b_2<ServiceOfferView> {
        public final ErrorResponse.Code code;

        OfferLoadFailedEvent(ErrorResponse.Code code) {
            super("onOfferLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(ServiceOfferView view) {
            view.showError(code);
        }
    }

    /**
     * Both strings keep their order and go unchanged to each listener, nulls included.
     */
    @Override
    public void showContract(String firstValue, String secondValue) {
        Set<ServiceOfferView> listeners;
        OfferLoadSuccessEvent fEvt = new OfferLoadSuccessEvent(firstValue, secondValue);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.showContract(firstValue, secondValue);
            }
            a.a(fEvt);
        }
    }

    /**
     * Stores both string references, and a(view) passes them back in the order they were received.
     */
    public class OfferLoadSuccessEvent extends t2.b_2<ServiceOfferView> {
        public final String firstValue;
        public final String secondValue;

        OfferLoadSuccessEvent(String firstValue, String secondValue) {
            super("onOfferLoadSuccess", u2.b_2.class);
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(ServiceOfferView view) {
            // Replays with the stored values, so firstValue stays the first argument.
            view.showContract(firstValue, secondValue);
        }
    }
}
