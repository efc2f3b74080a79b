package app.feed.list;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;
import java.util.Set;

import app.owner.PostOwner;

/**
 * Stands in for FeedListView. Each method builds an event, passes it to a.b, and then calls every
 * view currently in b. When b holds views it also passes the same event to a.a.
 */
public class ListEventDispatcher extends MvpViewState<FeedListView> implements FeedListView {
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        Set<FeedListView> listeners;
        // The event captures the arguments, so a.b and a.a can replay this call later through the
        // event's a().
        LoadListSuccessEvent fEvt = new LoadListSuccessEvent(items);
        // a.b gets the event before any check on b, so it is recorded even when no view is
        // attached.
        mViewCommands.beforeApply(fEvt);
        // The set is read only after a.b has run.
        listeners = mViews;
        // When b is null or empty, no view is called and a.a is skipped, but the event has still
        // gone to a.b.
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showItems(items);
            }
            // a.a runs only after every current view has handled the call, and only on the
            // non-empty branch.
            mViewCommands.afterApply(fEvt);
        }
    }

    /**
     * The command name passed to super is "onLoadListSuccess", not the view method it replays. The
     * same holds for the other events here.
     */
    public class LoadListSuccessEvent extends ViewCommand<FeedListView> {
        /**
         * Keeps the caller's list reference as given, so later changes to that list show up when
         * the event is replayed.
         */
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // Only this event passes u2.a_2; the others pass u2.b_2 or u2.c_2.
            super("onLoadListSuccess", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showItems(items);
        }
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        Set<FeedListView> listeners;
        // The event class names here do not match the view methods they call; showError is carried
        // by NextPageFailedEvent.
        NextPageFailedEvent fEvt = new NextPageFailedEvent(code);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showError(code);
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class NextPageFailedEvent extends ViewCommand<FeedListView> {
        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showError(code);
        }
    }

    @Override
    public void showEmptyView() {
        Set<FeedListView> listeners;
        // showEmptyView is carried by LoadListStartedEvent.
        LoadListStartedEvent fEvt = new LoadListStartedEvent();
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showEmptyView();
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class LoadListStartedEvent extends ViewCommand<FeedListView> {

        LoadListStartedEvent() {
            super("onLoadListStarted", AddToEndStrategy.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showEmptyView();
        }
    }

    @Override
    public void showLoading2() {
        Set<FeedListView> listeners;
        // showLoading2 is carried by LoadListFinishedEvent.
        LoadListFinishedEvent fEvt = new LoadListFinishedEvent();
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showLoading2();
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class LoadListFinishedEvent extends ViewCommand<FeedListView> {

        LoadListFinishedEvent() {
            super("onLoadListFinished", AddToEndStrategy.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showLoading2();
        }
    }

    @Override
    public void showPageNumber(int page) {
        Set<FeedListView> listeners;
        NextPageLoadedEvent fEvt = new NextPageLoadedEvent(page);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showPageNumber(page);
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class NextPageLoadedEvent extends ViewCommand<FeedListView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", AddToEndStrategy.class);
            this.page = page;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showPageNumber(page);
        }
    }

    @Override
    public void showHeader(PostOwner ownerLine) {
        Set<FeedListView> listeners;
        OwnerLineLoadedEvent fEvt = new OwnerLineLoadedEvent(ownerLine);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showHeader(ownerLine);
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class OwnerLineLoadedEvent extends ViewCommand<FeedListView> {
        public final PostOwner ownerLine;

        OwnerLineLoadedEvent(PostOwner ownerLine) {
            super("ownerLineLoaded", AddToEndStrategy.class);
            this.ownerLine = ownerLine;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showHeader(ownerLine);
        }
    }

    @Override
    public void showEmptyError(ErrorResponse.Code code) {
        Set<FeedListView> listeners;
        // The command name is "subscribeStatusChangeFailed" and the class is u2.c_2, which no
        // other event in this file uses.
        StatusChangeFailedEvent fEvt = new StatusChangeFailedEvent(code);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showEmptyError(code);
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class StatusChangeFailedEvent extends ViewCommand<FeedListView> {
        public final ErrorResponse.Code code;

        StatusChangeFailedEvent(ErrorResponse.Code code) {
            super("subscribeStatusChangeFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showEmptyError(code);
        }
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        Set<FeedListView> listeners;
        LoadListFailedEvent fEvt = new LoadListFailedEvent(code);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showFatalError(code);
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class LoadListFailedEvent extends ViewCommand<FeedListView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.showFatalError(code);
        }
    }

    @Override
    public void setRefreshing(Boolean subscribed) {
        Set<FeedListView> listeners;
        // The Boolean is passed through as given, including null. StatusChangedEvent stores it and
        // replays it unchanged.
        StatusChangedEvent fEvt = new StatusChangedEvent(subscribed);
        mViewCommands.beforeApply(fEvt);
        listeners = mViews;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.setRefreshing(subscribed);
            }
            mViewCommands.afterApply(fEvt);
        }
    }

    public class StatusChangedEvent extends ViewCommand<FeedListView> {
        public final Boolean subscribed;

        StatusChangedEvent(Boolean subscribed) {
            super("subscribeStatusChanged", AddToEndStrategy.class);
            this.subscribed = subscribed;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void apply(FeedListView view) {
            view.setRefreshing(subscribed);
        }
    }
}
