/*
 * Forwards phone-check progress and error commands to every attached RegistrationView and wraps
 * each one in an event for eventScope. Each override creates the matching inner event and calls
 * eventScope.beforeApply. It then calls the same method on each attached view, and calls
 * afterApply only if there was at least one view. Each event's apply repeats that single view call
 * with any stored code, so the event can reproduce the command on its own.
 */
package auth;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

import events.BroadcastEvent;
import events.EventDispatcher;
import strategies.EventMode;

/**
 * Implements RegistrationView so that callers can treat this object as the registration screen
 * while it fans each call out to the real views.
 */
public class PhoneCheckPresenter extends EventDispatcher<RegistrationView> implements RegistrationView {

    @Override
    public void showProgress() {
        final PhoneCheckStartedEvent event = new PhoneCheckStartedEvent();
        // Runs even when no view is attached, so eventScope receives the event regardless of the
        // view count.
        eventScope.beforeApply(event);

        final Set<RegistrationView> views = attachedViews;
        // A null or empty set means no view call and no afterApply, so eventScope sees only
        // beforeApply for this event.
        if (views != null && !views.isEmpty()) {
            for (RegistrationView view : attachedViews) {
                view.showProgress();
            }
            // Not reached if a view call throws partway through the loop.
            eventScope.afterApply(event);
        }
    }

    @Override
    public void showError(ErrorResponse.Code error) {
        // The error code is captured in the event so apply can pass the same code again; a null
        // code is kept as is.
        final PhoneCheckErrorEvent event = new PhoneCheckErrorEvent(error);
        eventScope.beforeApply(event);

        final Set<RegistrationView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (RegistrationView view : attachedViews) {
                view.showError(error);
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void hideProgress() {
        final PhoneCheckFinishedEvent event = new PhoneCheckFinishedEvent();
        eventScope.beforeApply(event);

        final Set<RegistrationView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (RegistrationView view : attachedViews) {
                view.hideProgress();
            }
            eventScope.afterApply(event);
        }
    }

    public class PhoneCheckStartedEvent extends BroadcastEvent<RegistrationView> {

        PhoneCheckStartedEvent() {
            super("phoneCheckStarted", EventMode.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showProgress();
        }
    }

    public class PhoneCheckErrorEvent extends BroadcastEvent<RegistrationView> {

        public final ErrorResponse.Code code;

        PhoneCheckErrorEvent(ErrorResponse.Code code) {
            // Unlike the AuthPresenter error events, this error event uses EventMode, the same
            // mode class as the progress events beside it.
            super("onPhoneCheckError", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showError(code);
        }
    }

    public class PhoneCheckFinishedEvent extends BroadcastEvent<RegistrationView> {

        PhoneCheckFinishedEvent() {
            super("onPhoneCheckFinished", EventMode.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.hideProgress();
        }
    }
}
