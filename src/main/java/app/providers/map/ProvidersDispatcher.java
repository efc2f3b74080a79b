package app.providers.map;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.place.Provider;
import com.yandex.mapkit.map.CameraPosition;

import java.util.List;

/**
 * Implements ProvidersView2 so it can be called like a view. Each call is wrapped in an event and
 * also passed on to every view in b.
 */
public class ProvidersDispatcher extends MvpViewState<ProvidersView> implements ProvidersView {

    @Override
    public void showProviders(List<Provider> providers) {
        final ProvidersLoadSuccessEvent providersLoadSuccessEvent = new ProvidersLoadSuccessEvent(providers);
        // a.b gets the event even when no view is attached. a.a is reached only after every view
        // in b was called.
        mViewCommands.beforeApply(providersLoadSuccessEvent);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        }

        for (ProvidersView dispatchView : mViews) {
            dispatchView.showProviders(providers);
        }
        mViewCommands.afterApply(providersLoadSuccessEvent);
    }

    @Override
    public void showLoading() {
        final ProvidersLoadStartedEvent event = new ProvidersLoadStartedEvent();
        mViewCommands.beforeApply(event);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        }

        for (ProvidersView dispatchView : mViews) {
            dispatchView.showLoading();
        }
        mViewCommands.afterApply(event);
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        final ProvidersLoadFailedEvent event = new ProvidersLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        }

        for (ProvidersView dispatchView : mViews) {
            dispatchView.showError(code);
        }
        mViewCommands.afterApply(event);
    }

    @Override
    public void moveCamera(CameraPosition cameraPosition) {
        final ProvidersLoadFinishedEvent event = new ProvidersLoadFinishedEvent(cameraPosition);
        mViewCommands.beforeApply(event);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        }

        for (ProvidersView dispatchView : mViews) {
            dispatchView.moveCamera(cameraPosition);
        }
        mViewCommands.afterApply(event);
    }

    public class ProvidersLoadSuccessEvent extends ViewCommand<ProvidersView> {
        /**
         * Holds the caller's list itself, not a copy.
         */
        public final List<Provider> providers;

        ProvidersLoadSuccessEvent(List<Provider> providers) {
            super("onProvidersLoadSuccess", AddToEndStrategy.class);
            this.providers = providers;
        }

        @Override
        public void apply(ProvidersView providersView) {
            providersView.showProviders(providers);
        }
    }

    public class ProvidersLoadStartedEvent extends ViewCommand<ProvidersView> {

        ProvidersLoadStartedEvent() {
            super("onProvidersLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView providersView) {
            providersView.showLoading();
        }
    }

    public class ProvidersLoadFailedEvent extends ViewCommand<ProvidersView> {
        public final ErrorResponse.Code code;

        ProvidersLoadFailedEvent(ErrorResponse.Code code) {
            // Only the failure event passes u2.c_2; the others here pass u2.b_2.
            super("onProvidersLoadFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ProvidersView providerView) {
            providerView.showError(code);
        }
    }

    public class ProvidersLoadFinishedEvent extends ViewCommand<ProvidersView> {

        public final CameraPosition position;

        ProvidersLoadFinishedEvent(CameraPosition position) {
            super("onProvidersLoadFinished", AddToEndStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(ProvidersView view) {
            view.moveCamera(position);
        }
    }
}
