package app.pagination;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Each view call is wrapped in an event so that listeners attaching later can be replayed the same
 * state.
 */
public class PaginationPresenter extends MvpViewState<PlaceProvidersView> implements PlaceProvidersView {
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        LoadListSuccessEvent loadListSuccessEvent = new LoadListSuccessEvent(items);
        // The event is registered before delivery; when there are no listeners, end is never
        // called and the event stays open for later replay.
        mViewCommands.beforeApply(loadListSuccessEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceProvidersView listener : mViews) {
                listener.showItems(items);
            }

            mViewCommands.afterApply(loadListSuccessEvent);
        }
    }

    public class LoadListSuccessEvent extends ViewCommand<PlaceProvidersView> {
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // AppendMode, unlike the EventMode used by the other events, lets successive item
            // batches accumulate instead of replacing each other.
            super("onLoadListSuccess", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(PlaceProvidersView listener) {
            listener.showItems(items);
        }
    }
    @Override
    public void showError(ErrorResponse.Code code) {
        NextPageLoadFailedEvent nextPageLoadFailedEvent = new NextPageLoadFailedEvent(code);
        mViewCommands.beforeApply(nextPageLoadFailedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceProvidersView listener : mViews) {
                listener.showError(code);
            }

            mViewCommands.afterApply(nextPageLoadFailedEvent);
        }
    }

    public class NextPageLoadFailedEvent extends ViewCommand<PlaceProvidersView> {
        public final ErrorResponse.Code code;

        NextPageLoadFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PlaceProvidersView listener) {
            listener.showError(code);
        }
    }


    @Override
    public void showEmptyView() {
        // The event name says load started although the call shows the empty view; keep the name,
        // since it keys the recorded event.
        LoadListStartedEvent loadListStartedEvent = new LoadListStartedEvent();
        mViewCommands.beforeApply(loadListStartedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceProvidersView listener : mViews) {
                listener.showEmptyView();
            }

            mViewCommands.afterApply(loadListStartedEvent);
        }
    }

    public class LoadListStartedEvent extends ViewCommand<PlaceProvidersView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceProvidersView listener) {
            listener.showEmptyView();
        }
    }

    @Override
    public void showLoading2() {
        // Likewise, the name says load finished while the call is showLoading2.
        LoadListFinishedEvent loadListFinishedEvent = new LoadListFinishedEvent();
        mViewCommands.beforeApply(loadListFinishedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceProvidersView listener : mViews) {
                listener.showLoading2();
            }

            mViewCommands.afterApply(loadListFinishedEvent);
        }
    }

    public class LoadListFinishedEvent extends ViewCommand<PlaceProvidersView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PlaceProvidersView listener) {
            listener.showLoading2();
        }
    }

    @Override
    public void showPageNumber(int pageNumber) {
        // The page number is kept on the event so a replay passes the same value to a late
        // listener.
        NextPageLoadedEvent nextPageLoadedEvent = new NextPageLoadedEvent(pageNumber);
        mViewCommands.beforeApply(nextPageLoadedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceProvidersView listener : mViews) {
                listener.showPageNumber(pageNumber);
            }

            mViewCommands.afterApply(nextPageLoadedEvent);
        }
    }

    public class NextPageLoadedEvent extends ViewCommand<PlaceProvidersView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", AddToEndStrategy.class);
            this.page = page;
        }

        @Override
        public void apply(PlaceProvidersView listener) {
            listener.showPageNumber(page);
        }
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        // A fatal error applies to the whole list, as opposed to showError, which is recorded as a
        // failed next-page load.
        LoadListFailedEvent loadListFailedEvent = new LoadListFailedEvent(code);
        mViewCommands.beforeApply(loadListFailedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (PlaceProvidersView listener : mViews) {
                listener.showFatalError(code);
            }

            mViewCommands.afterApply(loadListFailedEvent);
        }
    }

    public class LoadListFailedEvent extends ViewCommand<PlaceProvidersView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PlaceProvidersView listener) {
            listener.showFatalError(code);
        }
    }
}
