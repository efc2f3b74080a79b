package app.places.tree;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

// Each call is recorded as a command and forwarded to every attached view.
public class PaginationListPresenter extends MvpViewState<PlaceTreeView> implements PlaceTreeView {

    /**
     * Every method follows one order: the command goes to a.b before any view is called. When b
     * holds views, each view is called and a.a then gets the same event. When b is null or empty,
     * only the a.b call happens.
     */
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        // The event keeps the list reference it was given, so a later change to items also shows
        // up when the command replays.
        LoadListSuccessEvent event = new LoadListSuccessEvent(items);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceTreeView v : mViews) {
                v.showItems(items);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        NextPageLoadFailedEvent event = new NextPageLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceTreeView v : mViews) {
                v.showError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showEmptyView() {
        // The event names do not match the methods: showEmptyView is sent as LoadListStartedEvent.
        // Look up the event class by this call, not by its name.
        LoadListStartedEvent event = new LoadListStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceTreeView v : mViews) {
                v.showEmptyView();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showLoading2() {
        // showLoading2 is sent as LoadListFinishedEvent, so the event name does not describe this
        // call.
        LoadListFinishedEvent event = new LoadListFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceTreeView v : mViews) {
                v.showLoading2();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showPageNumber(int pageNumber) {
        NextPageLoadedEvent event = new NextPageLoadedEvent(pageNumber);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceTreeView v : mViews) {
                v.showPageNumber(pageNumber);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        LoadListFailedEvent event = new LoadListFailedEvent(code);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceTreeView v : mViews) {
                v.showFatalError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Each event class replays one view call with the arguments it captured. The class passed to
     * super sets how the command is stored; this class uses u2.b_2.
     */
    public class LoadListFinishedEvent extends ViewCommand<PlaceTreeView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceTreeView view) {
            view.showLoading2();
        }
    }

    public class LoadListFailedEvent extends ViewCommand<PlaceTreeView> {
        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", AddToEndStrategy.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void apply(PlaceTreeView view) {
            view.showFatalError(code);
        }
    }

    public class NextPageLoadFailedEvent extends ViewCommand<PlaceTreeView> {
        NextPageLoadFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void apply(PlaceTreeView view) {
            view.showError(code);
        }
    }

    public class NextPageLoadedEvent extends ViewCommand<PlaceTreeView> {
        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", AddToEndStrategy.class);
            this.page = page;
        }

        public final int page;

        @Override
        public void apply(PlaceTreeView view) {
            view.showPageNumber(page);
        }
    }

    public class LoadListStartedEvent extends ViewCommand<PlaceTreeView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceTreeView view) {
            view.showEmptyView();
        }
    }

    /**
     * Of the events in this file, only this one uses u2.a_2 instead of u2.b_2, so a list result is
     * kept differently from the others.
     */
    public class LoadListSuccessEvent extends ViewCommand<PlaceTreeView> {
        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            super("onLoadListSuccess", AddToEndSingleStrategy.class);
            this.items = items;
        }

        public final List<? extends PaginationItem> items;

        @Override
        public void apply(PlaceTreeView view) {
            view.showItems(items);
        }
    }
}
