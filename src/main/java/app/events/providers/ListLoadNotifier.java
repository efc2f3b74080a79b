/*
 * Stands in for EventProvidersView. Each of its six view methods wraps its arguments in a matching
 * event, hands the event to a.b, forwards the same call to every view in b and then hands the
 * event to a.a. Each nested event keeps the arguments in final fields, and its a(listener) repeats
 * the original view call. An event can therefore reproduce that call later on another view. Only
 * LoadListSuccessEvent passes u2.a_2 to its superclass; the other five pass u2.b_2.
 */
package app.events.providers;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

/**
 * Records each view command and forwards it to the currently attached views.
 */
public class ListLoadNotifier extends t2.a_2<EventProvidersView> implements EventProvidersView {

    @Override
    public void showItems(List<? extends PaginationItem> data) {
        final LoadListSuccessEvent event = new LoadListSuccessEvent(data);
        // The event reaches a.b before b is checked, so this happens even when no view is
        // attached.
        a.b(event);

        // If b is null or empty the method returns here and a.a is never called for this event.
        // With two views, each gets showItems(data) once, in b's iteration order, and a.a runs
        // once after that.
        if (b == null || b.isEmpty()) return;

        for (EventProvidersView listener : b) listener.showItems(data);

        // This runs only when the loop completes. If a view throws, the exception leaves the
        // method, a.a is skipped and the remaining views are not called.
        a.a(event);
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        final NextPageFailedEvent event = new NextPageFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (EventProvidersView listener : b) listener.showError(code);

        a.a(event);
    }

    @Override
    public void showEmptyView() {
        // showEmptyView is recorded as a LoadListStartedEvent, and showLoading2 as a
        // LoadListFinishedEvent. Each event's a(...) calls the same view method back, so a pair
        // must be changed on both sides together.
        final LoadListStartedEvent event = new LoadListStartedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (EventProvidersView listener : b) listener.showEmptyView();

        a.a(event);
    }

    @Override
    public void showLoading2() {
        final LoadListFinishedEvent event = new LoadListFinishedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (EventProvidersView listener : b) listener.showLoading2();

        a.a(event);
    }

    @Override
    public void showPageNumber(int pageNumber) {
        final NextPageLoadedEvent event = new NextPageLoadedEvent(pageNumber);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (EventProvidersView listener : b) listener.showPageNumber(pageNumber);

        a.a(event);
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        final LoadListFailedEvent event = new LoadListFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (EventProvidersView listener : b) listener.showFatalError(code);

        a.a(event);
    }

    public class LoadListSuccessEvent extends t2.b_2<EventProvidersView> {

        /**
         * The caller's list reference is kept without a copy, so a replay shows the list as it
         * stands at replay time.
         */
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            super("onLoadListSuccess", u2.a_2.class);
            this.items = items;
        }

        @Override
        public void a(EventProvidersView listener) {
            listener.showItems(items);
        }
    }


    public class NextPageLoadedEvent extends t2.b_2<EventProvidersView> {

        /**
         * An int copied at construction, so this value cannot drift between recording and replay.
         */
        public final int pageNo;

        NextPageLoadedEvent(int pageNo) {
            super("onNextPageLoaded", u2.b_2.class);
            this.pageNo = pageNo;
        }

        @Override
        public void a(EventProvidersView listener) {
            listener.showPageNumber(pageNo);
        }
    }

    public class NextPageFailedEvent extends t2.b_2<EventProvidersView> {

        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(EventProvidersView listener) {
            listener.showError(code);
        }
    }


    public class LoadListFinishedEvent extends t2.b_2<EventProvidersView> {

        LoadListFinishedEvent() {
            super("onLoadListFinished", u2.b_2.class);
        }

        @Override
        public void a(EventProvidersView listener) {
            listener.showLoading2();
        }
    }

    public class LoadListStartedEvent extends t2.b_2<EventProvidersView> {

        LoadListStartedEvent() {
            super("onLoadListStarted", u2.b_2.class);
        }

        @Override
        public void a(EventProvidersView listener) {
            listener.showEmptyView();
        }
    }


    public class LoadListFailedEvent extends t2.b_2<EventProvidersView> {

        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(EventProvidersView listener) {
            listener.showFatalError(code);
        }
    }

}
