package auth;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Forwards every EnterCodeView call to each attached view and wraps it in an event handed to
 * eventScope. Each event's mode class is the only way events of the same shape differ.
 */
public class AuthPresenter extends MvpViewState<EnterCodeView> implements EnterCodeView {

    @Override
    public void openMainScreen() {
        final FinishAuthEvent event = new FinishAuthEvent();
        // beforeApply always runs, even with no view attached. afterApply runs only after at least
        // one view received the call, and every method below keeps this order.
        mViewCommands.beforeApply(event);

        // When the set is null or empty, no view is called now and afterApply is skipped.
        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.openMainScreen();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onCodeResent() {
        final CodeResendSuccessEvent event = new CodeResendSuccessEvent();
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.onCodeResent();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showResendProgress() {
        final CodeResendStartedEvent event = new CodeResendStartedEvent();
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.showResendProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showResendTimer(int timeInMillis) {
        // timeInMillis is stored unchanged and replayed as given to showResendTimer.
        final TimerChangedEvent event = new TimerChangedEvent(timeInMillis);
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.showResendTimer(timeInMillis);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showResendError(final ErrorResponse.Code code) {
        final CodeResendErrorEvent event = new CodeResendErrorEvent(code);
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.showResendError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideResendProgress() {
        final CodeResendFinishedEvent event = new CodeResendFinishedEvent();
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.hideResendProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showProgress() {
        final AuthStartedEvent event = new AuthStartedEvent();
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showError(final ErrorResponse.Code code) {
        final AuthErrorEvent event = new AuthErrorEvent(code);
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.showError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideProgress() {
        final AuthFinishedEvent event = new AuthFinishedEvent();
        mViewCommands.beforeApply(event);

        final Set<EnterCodeView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EnterCodeView view : mViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * This replays openMainScreen under plain EventMode.
     */
    public class FinishAuthEvent extends ViewCommand<EnterCodeView> {

        FinishAuthEvent() {
            super("finishAuth", AddToEndStrategy.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.openMainScreen();
        }
    }

    public class AuthStartedEvent extends ViewCommand<EnterCodeView> {

        AuthStartedEvent() {
            super("onAuthStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showProgress();
        }
    }

    /**
     * Unlike the progress events, this error uses StickyEventMode. The code is stored as given,
     * including null.
     */
    public class AuthErrorEvent extends ViewCommand<EnterCodeView> {

        public final ErrorResponse.Code code;

        AuthErrorEvent(final ErrorResponse.Code code) {
            super("onAuthError", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showError(code);
        }
    }

    public class AuthFinishedEvent extends ViewCommand<EnterCodeView> {

        AuthFinishedEvent() {
            super("onAuthFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.hideProgress();
        }
    }

    /**
     * This is the only event here using LatestEventMode.
     */
    public class TimerChangedEvent extends ViewCommand<EnterCodeView> {

        public final int seconds;

        TimerChangedEvent(int seconds) {
            super("onTimerChanged", AddToEndSingleStrategy.class);
            this.seconds = seconds;
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showResendTimer(seconds);
        }
    }

    public class CodeResendStartedEvent extends ViewCommand<EnterCodeView> {

        CodeResendStartedEvent() {
            super("onCodeResendStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.showResendProgress();
        }
    }

    /**
     * This uses StickyEventMode, like AuthErrorEvent, and replays the stored code as given.
     */
    public class CodeResendErrorEvent extends ViewCommand<EnterCodeView> {

        public final ErrorResponse.Code code;

        CodeResendErrorEvent(final ErrorResponse.Code code) {
            super("onCodeResendError", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(final EnterCodeView view) {
            view.showResendError(code);
        }
    }

    public class CodeResendFinishedEvent extends ViewCommand<EnterCodeView> {

        CodeResendFinishedEvent() {
            super("onCodeResendFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.hideResendProgress();
        }
    }

    /**
     * This replays onCodeResent under plain EventMode.
     */
    public class CodeResendSuccessEvent extends ViewCommand<EnterCodeView> {

        CodeResendSuccessEvent() {
            super("onCodeResendSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(EnterCodeView view) {
            view.onCodeResent();
        }
    }
}
