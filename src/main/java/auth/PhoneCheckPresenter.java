package auth;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * Forwards every RegistrationView call to each attached view and wraps it in an event handed to
 * eventScope. All three events here use plain EventMode.
 */
public class PhoneCheckPresenter extends MvpViewState<RegistrationView> implements RegistrationView {

    @Override
    public void showProgress() {
        final PhoneCheckStartedEvent event = new PhoneCheckStartedEvent();
        // beforeApply always runs, even with no view attached. afterApply runs only after at least
        // one view received the call.
        mViewCommands.beforeApply(event);

        // When the set is null or empty, no view is called now and afterApply is skipped.
        final Set<RegistrationView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showError(ErrorResponse.Code error) {
        // The error code is stored unchanged, including null, and replayed to showError.
        final PhoneCheckErrorEvent event = new PhoneCheckErrorEvent(error);
        mViewCommands.beforeApply(event);

        final Set<RegistrationView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.showError(error);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideProgress() {
        final PhoneCheckFinishedEvent event = new PhoneCheckFinishedEvent();
        mViewCommands.beforeApply(event);

        final Set<RegistrationView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    public class PhoneCheckStartedEvent extends ViewCommand<RegistrationView> {

        PhoneCheckStartedEvent() {
            super("phoneCheckStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showProgress();
        }
    }

    public class PhoneCheckErrorEvent extends ViewCommand<RegistrationView> {

        public final ErrorResponse.Code code;

        PhoneCheckErrorEvent(ErrorResponse.Code code) {
            // Unlike the error events in AuthPresenter, this one uses plain EventMode rather than
            // StickyEventMode.
            super("onPhoneCheckError", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showError(code);
        }
    }

    public class PhoneCheckFinishedEvent extends ViewCommand<RegistrationView> {

        PhoneCheckFinishedEvent() {
            super("onPhoneCheckFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.hideProgress();
        }
    }
}
