package app.servicetree;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

/**
 * Implements ServiceLevelView so it can be called like a view. Each call is wrapped in an event
 * and also passed on to every view in b.
 */
public class PaginationDispatcher extends MvpViewState<ServiceLevelView> implements ServiceLevelView {
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        final LoadListSuccessEvent event = new LoadListSuccessEvent(items);
        // a.b gets the event before the view check, so it runs even with no views. a.a runs only
        // after at least one view has received the call.
        this.mViewCommands.beforeApply(event);
        if ((this.mViews == null) || (this.mViews.isEmpty())) {
            return;
        }

        // Views are called directly here, not through the event's a method.
        for (ServiceLevelView dispatchView : mViews) {
            dispatchView.showItems(items);
        }
        mViewCommands.afterApply(event);
    }

    @Override
    public void showError(ErrorResponse.Code errorCode) {
        final NextPageFailedEvent event = new NextPageFailedEvent(errorCode);
        this.mViewCommands.beforeApply(event);
        if ((this.mViews == null) || (this.mViews.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : mViews) {
            dispatchView.showError(errorCode);
        }
        mViewCommands.afterApply(event);
    }

    @Override
    public void showEmptyView() {
        final LoadListStartedEvent event = new LoadListStartedEvent();
        this.mViewCommands.beforeApply(event);
        if ((this.mViews == null) || (this.mViews.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : mViews) {
            dispatchView.showEmptyView();
        }
        mViewCommands.afterApply(event);
    }

    @Override
    public void showLoading2() {
        final LoadListFinishedEvent event = new LoadListFinishedEvent();
        this.mViewCommands.beforeApply(event);
        if ((this.mViews == null) || (this.mViews.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : mViews) {
            dispatchView.showLoading2();
        }
        mViewCommands.afterApply(event);
    }

    @Override
    public void showPageNumber(int offset) {
        // The offset is stored in the event's field named page.
        final NextPageLoadedEvent event = new NextPageLoadedEvent(offset);
        this.mViewCommands.beforeApply(event);
        if ((this.mViews == null) || (this.mViews.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : mViews) {
            dispatchView.showPageNumber(offset);
        }
        mViewCommands.afterApply(event);
    }

    @Override
    public void showFatalError(ErrorResponse.Code errorCode) {
        final LoadListFailedEvent event = new LoadListFailedEvent(errorCode);
        this.mViewCommands.beforeApply(event);
        if ((this.mViews == null) || (this.mViews.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : mViews) {
            dispatchView.showFatalError(errorCode);
        }
        mViewCommands.afterApply(event);
    }

    public class LoadListSuccessEvent
            extends ViewCommand<ServiceLevelView> {
        /**
         * The event holds the caller's list itself, not a copy.
         */
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // Only this event passes u2.a_2; the other events here pass u2.b_2.
            super("onLoadListSuccess", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(ServiceLevelView view) {
            view.showItems(this.items);
        }
    }

    public class LoadListStartedEvent
            extends ViewCommand<ServiceLevelView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ServiceLevelView view) {
            view.showEmptyView();
        }
    }

    public class LoadListFinishedEvent
            extends ViewCommand<ServiceLevelView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(ServiceLevelView view) {
            view.showLoading2();
        }
    }

    public class NextPageLoadedEvent
            extends ViewCommand<ServiceLevelView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", AddToEndStrategy.class);
            this.page = page;
        }

        @Override
        public void apply(ServiceLevelView view) {
            view.showPageNumber(page);
        }
    }

    public class LoadListFailedEvent
            extends ViewCommand<ServiceLevelView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ServiceLevelView view) {
            view.showFatalError(this.code);
        }
    }

    public class NextPageFailedEvent
            extends ViewCommand<ServiceLevelView> {
        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code  ) {
            super("onNextPageLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ServiceLevelView view) {
            view.showError(this.code);
        }
    }
}
