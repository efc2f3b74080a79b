/*
 * Relays every enter-code screen command to all attached EnterCodeView instances and wraps each
 * command in an event object that it hands to eventScope. Each override builds the matching inner
 * event and passes it to eventScope.beforeApply. It then calls the same method with the same
 * arguments on every attached view, and passes the event to eventScope.afterApply only when at
 * least one view was attached. Each inner event's apply repeats that one view call with the values
 * it stored, so the event alone can reproduce the command on a view. The events differ only in the
 * name and mode class they give BroadcastEvent and in the view method they call.
 */
package auth;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

import events.BroadcastEvent;
import events.EventDispatcher;
import strategies.EventMode;
import strategies.LatestEventMode;
import strategies.StickyEventMode;

/**
 * The type argument ties attached views and events to EnterCodeView, and implementing that same
 * interface lets callers drive this object exactly as they would drive the screen.
 */
public class AuthPresenter extends EventDispatcher<EnterCodeView> implements EnterCodeView {

    @Override
    public void openMainScreen() {
        final FinishAuthEvent event = new FinishAuthEvent();
        // beforeApply runs before the view check, so eventScope gets every event even when no view
        // is attached.
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        // With a null or empty set no view is called and afterApply is skipped, so eventScope sees
        // only the beforeApply call for this event.
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.openMainScreen();
            }
            // Reached only after the loop ends; if any view call throws, afterApply is not run for
            // this event.
            eventScope.afterApply(event);
        }
    }

    @Override
    public void onCodeResent() {
        final CodeResendSuccessEvent event = new CodeResendSuccessEvent();
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.onCodeResent();
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void showResendProgress() {
        final CodeResendStartedEvent event = new CodeResendStartedEvent();
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.showResendProgress();
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void showResendTimer(int timeInMillis) {
        // The count is stored unchanged in the event's field named seconds; no unit conversion
        // happens here or in apply, so a replay passes the same number it was given.
        final TimerChangedEvent event = new TimerChangedEvent(timeInMillis);
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.showResendTimer(timeInMillis);
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void showResendError(final ErrorResponse.Code code) {
        // The error code is kept in the event so apply can hand the same code to a view again; a
        // null code is stored and passed on as is.
        final CodeResendErrorEvent event = new CodeResendErrorEvent(code);
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.showResendError(code);
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void hideResendProgress() {
        final CodeResendFinishedEvent event = new CodeResendFinishedEvent();
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.hideResendProgress();
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void showProgress() {
        final AuthStartedEvent event = new AuthStartedEvent();
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.showProgress();
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void showError(final ErrorResponse.Code code) {
        final AuthErrorEvent event = new AuthErrorEvent(code);
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.showError(code);
            }
            eventScope.afterApply(event);
        }
    }

    @Override
    public void hideProgress() {
        final AuthFinishedEvent event = new AuthFinishedEvent();
        eventScope.beforeApply(event);

        final Set<EnterCodeView> views = attachedViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : attachedViews) {
                view.hideProgress();
            }
            eventScope.afterApply(event);
        }
    }

    /**
     * This and the events below are inner, non-static classes, so each instance keeps a reference
     * to the presenter that built it. Their package-private constructors limit construction to
     * code in the auth package.
     */
    public class FinishAuthEvent extends BroadcastEvent<EnterCodeView> {

        FinishAuthEvent() {
            super("finishAuth", EventMode.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            // apply calls the same view method as the presenter override that created this event,
            // which keeps a replay identical to the live call.
            view.openMainScreen();
        }
    }

    public class AuthStartedEvent extends BroadcastEvent<EnterCodeView> {

        AuthStartedEvent() {
            super("onAuthStarted", EventMode.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showProgress();
        }
    }

    public class AuthErrorEvent extends BroadcastEvent<EnterCodeView> {

        public final ErrorResponse.Code code;

        AuthErrorEvent(final ErrorResponse.Code code) {
            // The two error events are the only ones in this class built with StickyEventMode; the
            // progress, success and finish events use EventMode.
            super("onAuthError", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showError(code);
        }
    }

    public class AuthFinishedEvent extends BroadcastEvent<EnterCodeView> {

        AuthFinishedEvent() {
            super("onAuthFinished", EventMode.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.hideProgress();
        }
    }

    public class TimerChangedEvent extends BroadcastEvent<EnterCodeView> {

        public final int seconds;

        TimerChangedEvent(int seconds) {
            // The only event in this class given LatestEventMode.
            super("onTimerChanged", LatestEventMode.class);
            this.seconds = seconds;
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showResendTimer(seconds);
        }
    }

    public class CodeResendStartedEvent extends BroadcastEvent<EnterCodeView> {

        CodeResendStartedEvent() {
            super("onCodeResendStarted", EventMode.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showResendProgress();
        }
    }

    public class CodeResendErrorEvent extends BroadcastEvent<EnterCodeView> {

        public final ErrorResponse.Code code;

        CodeResendErrorEvent(final ErrorResponse.Code code) {
            super("onCodeResendError", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void apply(final EnterCodeView view) {
            view.showResendError(code);
        }
    }

    public class CodeResendFinishedEvent extends BroadcastEvent<EnterCodeView> {

        CodeResendFinishedEvent() {
            super("onCodeResendFinished", EventMode.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.hideResendProgress();
        }
    }

    public class CodeResendSuccessEvent extends BroadcastEvent<EnterCodeView> {

        CodeResendSuccessEvent() {
            super("onCodeResendSuccess", EventMode.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.onCodeResent();
        }
    }
}
