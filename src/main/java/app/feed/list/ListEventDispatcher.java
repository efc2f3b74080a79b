/*
 * Fans each FeedListView call out to every listener in the set held in b, and wraps the call in an
 * event object that can repeat it later. Each interface method builds its matching inner event and
 * passes it to a.b. It then reads b, makes the same call with the same arguments on each listener,
 * and passes the event to a.a. The event classes keep any arguments in public final fields, and
 * their a(view) method makes the original call again on whatever view it receives.
 * ListPresenterFactory returns a new instance of this class as its view state.
 */
package app.feed.list;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;
import java.util.Set;

import app.feed.analytics.PostOwner;

/**
 * The class is both a t2.a_2 over FeedListView and a FeedListView itself, so a caller can treat it
 * as one view while it forwards each call to many.
 */
public class ListEventDispatcher extends t2.a_2<FeedListView> implements FeedListView {
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        Set<FeedListView> listeners;
        LoadListSuccessEvent fEvt = new LoadListSuccessEvent(items);
        // a.b receives the event before b is checked, so this step runs even when no listener is
        // attached.
        a.b(fEvt);
        listeners = b;
        // A null or empty set skips both the loop and the call to a.a; with no listeners, for
        // example, the event reaches a.b and nothing else.
        if (listeners != null && !listeners.isEmpty()) {
            // Listeners are called in the set's iteration order, and each one gets the same items
            // reference.
            for (FeedListView l : listeners) {
                l.showItems(items);
            }
            // a.a is reached once per dispatch, after every listener has returned; an exception
            // thrown by a listener leaves it uncalled.
            a.a(fEvt);
        }
    }

    /**
     * Holds the list given to showItems so the call can be repeated on a view; it is the only
     * event in this class built with u2.a_2.
     */
    public class LoadListSuccessEvent extends t2.b_2<FeedListView> {
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // The string is the name handed to the t2.b_2 constructor, and no two events in this
            // class use the same one.
            super("onLoadListSuccess", u2.a_2.class);
            this.items = items;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            // Only the list reference is stored, so a later replay sees any change made to that
            // list after showItems returned.
            view.showItems(items);
        }
    }

    /**
     * Follows the same order as showItems and passes the code through unchanged, null included.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        Set<FeedListView> listeners;
        NextPageFailedEvent fEvt = new NextPageFailedEvent(code);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showError(code);
            }
            a.a(fEvt);
        }
    }

    /**
     * Keeps the code from showError, and a(view) repeats that call with it.
     */
    public class NextPageFailedEvent extends t2.b_2<FeedListView> {
        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.showError(code);
        }
    }

    /**
     * Carries no payload, so the event has no fields; its a(view) calls showEmptyView.
     */
    @Override
    public void showEmptyView() {
        Set<FeedListView> listeners;
        LoadListStartedEvent fEvt = new LoadListStartedEvent();
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showEmptyView();
            }
            a.a(fEvt);
        }
    }

    public class LoadListStartedEvent extends t2.b_2<FeedListView> {

        LoadListStartedEvent() {
            super("onLoadListStarted", u2.b_2.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.showEmptyView();
        }
    }

    /**
     * Same sequence as showEmptyView, but the event used is LoadListFinishedEvent, which repeats
     * showLoading2.
     */
    @Override
    public void showLoading2() {
        Set<FeedListView> listeners;
        LoadListFinishedEvent fEvt = new LoadListFinishedEvent();
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showLoading2();
            }
            a.a(fEvt);
        }
    }

    /**
     * No fields; a(view) calls showLoading2 on the view it is given.
     */
    public class LoadListFinishedEvent extends t2.b_2<FeedListView> {

        LoadListFinishedEvent() {
            super("onLoadListFinished", u2.b_2.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.showLoading2();
        }
    }

    /**
     * The page is a primitive int, so the event keeps its own copy; zero and negative values are
     * forwarded as they are.
     */
    @Override
    public void showPageNumber(int page) {
        Set<FeedListView> listeners;
        NextPageLoadedEvent fEvt = new NextPageLoadedEvent(page);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showPageNumber(page);
            }
            a.a(fEvt);
        }
    }

    /**
     * Repeats showPageNumber with the stored page, so a replay reports the page from the time of
     * the original call.
     */
    public class NextPageLoadedEvent extends t2.b_2<FeedListView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", u2.b_2.class);
            this.page = page;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.showPageNumber(page);
        }
    }

    /**
     * The PostOwner reference is forwarded and stored as given, with no null check.
     */
    @Override
    public void showHeader(PostOwner ownerLine) {
        Set<FeedListView> listeners;
        OwnerLineLoadedEvent fEvt = new OwnerLineLoadedEvent(ownerLine);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showHeader(ownerLine);
            }
            a.a(fEvt);
        }
    }

    /**
     * Keeps the owner passed to showHeader, and a(view) makes that same call again.
     */
    public class OwnerLineLoadedEvent extends t2.b_2<FeedListView> {
        public final PostOwner ownerLine;

        OwnerLineLoadedEvent(PostOwner ownerLine) {
            super("ownerLineLoaded", u2.b_2.class);
            this.ownerLine = ownerLine;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.showHeader(ownerLine);
        }
    }

    /**
     * Dispatches through StatusChangeFailedEvent, which repeats showEmptyError with the same code.
     */
    @Override
    public void showEmptyError(ErrorResponse.Code code) {
        Set<FeedListView> listeners;
        StatusChangeFailedEvent fEvt = new StatusChangeFailedEvent(code);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showEmptyError(code);
            }
            a.a(fEvt);
        }
    }

    /**
     * It is the only event in this class built with u2.c_2; all of the others except
     * LoadListSuccessEvent use u2.b_2.
     */
    public class StatusChangeFailedEvent extends t2.b_2<FeedListView> {
        public final ErrorResponse.Code code;

        StatusChangeFailedEvent(ErrorResponse.Code code) {
            super("subscribeStatusChangeFailed", u2.c_2.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.showEmptyError(code);
        }
    }

    /**
     * Same order as the other methods, dispatching through LoadListFailedEvent.
     */
    @Override
    public void showFatalError(ErrorResponse.Code code) {
        Set<FeedListView> listeners;
        LoadListFailedEvent fEvt = new LoadListFailedEvent(code);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.showFatalError(code);
            }
            a.a(fEvt);
        }
    }

    public class LoadListFailedEvent extends t2.b_2<FeedListView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", u2.b_2.class);
            this.code = code;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.showFatalError(code);
        }
    }

    /**
     * The argument is a boxed Boolean, so null as well as true and false reaches every listener
     * and is stored in the event.
     */
    @Override
    public void setRefreshing(Boolean subscribed) {
        Set<FeedListView> listeners;
        StatusChangedEvent fEvt = new StatusChangedEvent(subscribed);
        a.b(fEvt);
        listeners = b;
        if (listeners != null && !listeners.isEmpty()) {
            for (FeedListView l : listeners) {
                l.setRefreshing(subscribed);
            }
            a.a(fEvt);
        }
    }

    /**
     * Repeats setRefreshing with the stored value, null included.
     */
    public class StatusChangedEvent extends t2.b_2<FeedListView> {
        public final Boolean subscribed;

        StatusChangedEvent(Boolean subscribed) {
            super("subscribeStatusChanged", u2.b_2.class);
            this.subscribed = subscribed;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListView view) {
            view.setRefreshing(subscribed);
        }
    }
}
