package app.offer;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

/**
 * Stands in for OfferView, following the same order as ListEventDispatcher: a.b gets the event,
 * then each view in b is called, then a.a gets the event when b was non-empty.
 */
public class OfferEventDispatcher
        extends MvpViewState<ServiceOfferView>
        implements ServiceOfferView {

    @Override
    public void hideProgress() {
        Set<ServiceOfferView> listeners;
        OfferLoadFinishedEvent fEvt = new OfferLoadFinishedEvent();
        // a.b gets the event before the views are checked, so it is recorded even when none is
        // attached.
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.hideProgress();
            }

            // a.a is skipped when b is null or empty.
            mViewCommands.afterApply(fEvt);
        }
    }

    public class OfferLoadFinishedEvent extends ViewCommand<ServiceOfferView> {
        OfferLoadFinishedEvent() {
            super("onOfferLoadFinished", AddToEndStrategy.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(ServiceOfferView view) {
            view.hideProgress();
        }
    }

    @Override
    public void showProgress() {
        Set<ServiceOfferView> listeners;
        OfferLoadStartedEvent fEvt = new OfferLoadStartedEvent();
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.showProgress();
            }

            mViewCommands.afterApply(fEvt);
        }
    }

    public class OfferLoadStartedEvent extends ViewCommand<ServiceOfferView> {
        OfferLoadStartedEvent() {
            super("onOfferLoadStarted", AddToEndStrategy.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(ServiceOfferView view) {
            view.showProgress();
        }
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        Set<ServiceOfferView> listeners;
        OfferLoadFailedEvent fEvt = new OfferLoadFailedEvent(code);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.showError(code);
            }

            mViewCommands.afterApply(fEvt);
        }
    }

    public class OfferLoadFailedEvent extends ViewCommand<ServiceOfferView> {
        public final ErrorResponse.Code code;

        OfferLoadFailedEvent(ErrorResponse.Code code) {
            super("onOfferLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(ServiceOfferView view) {
            view.showError(code);
        }
    }

    @Override
    public void showContract(String firstValue, String secondValue) {
        Set<ServiceOfferView> listeners;
        // The event keeps both strings in argument order, and its a() passes them back to the view
        // in that same order.
        OfferLoadSuccessEvent fEvt = new OfferLoadSuccessEvent(firstValue, secondValue);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (ServiceOfferView l : listeners) {
                l.showContract(firstValue, secondValue);
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class OfferLoadSuccessEvent extends ViewCommand<ServiceOfferView> {
        public final String firstValue;
        public final String secondValue;

        OfferLoadSuccessEvent(String firstValue, String secondValue) {
            super("onOfferLoadSuccess", AddToEndStrategy.class);
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(ServiceOfferView view) {
            view.showContract(firstValue, secondValue);
        }
    }
}
