/*
 * Passes each ServiceLevelView call on to a set of views and wraps it in an event object that can
 * replay it. Every method keeps one order: build the event from the arguments and hand it to a.b.
 * Then return early when b is null or empty; otherwise call the same method on each view in b and
 * hand the event to a.a. The method-event pairing is fixed: showItems with LoadListSuccessEvent,
 * showEmptyView with LoadListStartedEvent and showLoading2 with LoadListFinishedEvent.
 * showPageNumber pairs with NextPageLoadedEvent, showFatalError with LoadListFailedEvent and
 * showError with NextPageFailedEvent.
 */
package app.servicetree;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

public class PaginationDispatcher extends t2.a_2<ServiceLevelView> implements ServiceLevelView {
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        final LoadListSuccessEvent event = new LoadListSuccessEvent(items);
        this.a.b(event);
        // When b holds no views, the event has reached a.b only and a.a is not called.
        if ((this.b == null) || (this.b.isEmpty())) {
            return;
        }

        // Each view gets the same list reference that the event keeps, and a.a runs only after the
        // last view returns.
        for (ServiceLevelView dispatchView : b) {
            dispatchView.showItems(items);
        }
        a.a(event);
    }

    @Override
    public void showError(ErrorResponse.Code errorCode) {
        final NextPageFailedEvent event = new NextPageFailedEvent(errorCode);
        this.a.b(event);
        if ((this.b == null) || (this.b.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : b) {
            dispatchView.showError(errorCode);
        }
        a.a(event);
    }

    @Override
    public void showEmptyView() {
        final LoadListStartedEvent event = new LoadListStartedEvent();
        this.a.b(event);
        if ((this.b == null) || (this.b.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : b) {
            dispatchView.showEmptyView();
        }
        a.a(event);
    }

    @Override
    public void showLoading2() {
        final LoadListFinishedEvent event = new LoadListFinishedEvent();
        this.a.b(event);
        if ((this.b == null) || (this.b.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : b) {
            dispatchView.showLoading2();
        }
        a.a(event);
    }

    @Override
    public void showPageNumber(int offset) {
        // The argument is called offset here but is stored as the event's page field and replayed
        // unchanged through showPageNumber.
        final NextPageLoadedEvent event = new NextPageLoadedEvent(offset);
        this.a.b(event);
        if ((this.b == null) || (this.b.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : b) {
            dispatchView.showPageNumber(offset);
        }
        a.a(event);
    }

    @Override
    public void showFatalError(ErrorResponse.Code errorCode) {
        final LoadListFailedEvent event = new LoadListFailedEvent(errorCode);
        this.a.b(event);
        if ((this.b == null) || (this.b.isEmpty())) {
            return;
        }

        for (ServiceLevelView dispatchView : b) {
            dispatchView.showFatalError(errorCode);
        }
        a.a(event);
    }

    public class LoadListSuccessEvent
            extends t2.b_2<ServiceLevelView> {
        /**
         * The list is held by reference, and replay passes this same list back to showItems.
         */
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // This is the only event in this class built with u2.a_2; all the others use u2.b_2.
            super("onLoadListSuccess", u2.a_2.class);
            this.items = items;
        }

        @Override
        public void a(ServiceLevelView view) {
            view.showItems(this.items);
        }
    }

    /**
     * Created by showEmptyView, and replays that same method.
     */
    public class LoadListStartedEvent
            extends t2.b_2<ServiceLevelView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", u2.b_2.class);
        }

        @Override
        public void a(ServiceLevelView view) {
            view.showEmptyView();
        }
    }

    /**
     * Created by showLoading2, and replays showLoading2.
     */
    public class LoadListFinishedEvent
            extends t2.b_2<ServiceLevelView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", u2.b_2.class);
        }

        @Override
        public void a(ServiceLevelView view) {
            view.showLoading2();
        }
    }

    public class NextPageLoadedEvent
            extends t2.b_2<ServiceLevelView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", u2.b_2.class);
            this.page = page;
        }

        @Override
        public void a(ServiceLevelView view) {
            view.showPageNumber(page);
        }
    }

    /**
     * Created by showFatalError and replays it with the stored code; showError uses
     * NextPageFailedEvent instead.
     */
    public class LoadListFailedEvent
            extends t2.b_2<ServiceLevelView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(ServiceLevelView view) {
            view.showFatalError(this.code);
        }
    }

    public class NextPageFailedEvent
            extends t2.b_2<ServiceLevelView> {
        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code  ) {
            super("onNextPageLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(ServiceLevelView view) {
            view.showError(this.code);
        }
    }
}
