/*
 * Acts as the view-state layer for PlaceProvidersView. Each of its six view calls becomes an inner
 * event holding the call's arguments. That event is passed to eventScope.begin, broadcast by
 * calling the same method on every attached listener, then passed to eventScope.end. Every event's
 * dispatch repeats its view call from the stored fields. Only the list-success event uses
 * AppendMode; the rest use EventMode. eventScope and listeners are inherited from EventDispatcher.
 */
package app.pagination;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

import strategy.AppendMode;
import strategy.EventMode;
import viewstate.BroadcastEvent;
import viewstate.EventDispatcher;

public class PaginationPresenter extends EventDispatcher<PlaceProvidersView> implements PlaceProvidersView {
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        LoadListSuccessEvent loadListSuccessEvent = new LoadListSuccessEvent(items);
        // The event is registered with eventScope first, so it is recorded whether or not any view
        // is attached.
        eventScope.begin(loadListSuccessEvent);
        // With no listeners, the loop and end are skipped, and only begin has run.
        if (listeners != null && !listeners.isEmpty()) {
            for (PlaceProvidersView listener : listeners) {
                listener.showItems(items);
            }

            // This is reached only after the loop finishes, so an exception from a listener leaves
            // end uncalled.
            eventScope.end(loadListSuccessEvent);
        }
    }

    /**
     * This is an inner, non-static class, so it holds the enclosing presenter; the list is kept as
     * the same reference that was broadcast.
     */
    public class LoadListSuccessEvent extends BroadcastEvent<PlaceProvidersView> {
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // AppendMode is used here, and EventMode for every other event in this class.
            super("onLoadListSuccess", AppendMode.class);
            this.items = items;
        }

        @Override
        public void dispatch(PlaceProvidersView listener) {
            listener.showItems(items);
        }
    }
    /**
     * The error code goes into an event tagged onNextPageLoadFailed, separate from the
     * onLoadListFailed tag used by showFatalError.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        NextPageLoadFailedEvent nextPageLoadFailedEvent = new NextPageLoadFailedEvent(code);
        eventScope.begin(nextPageLoadFailedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (PlaceProvidersView listener : listeners) {
                listener.showError(code);
            }

            eventScope.end(nextPageLoadFailedEvent);
        }
    }

    public class NextPageLoadFailedEvent extends BroadcastEvent<PlaceProvidersView> {
        public final ErrorResponse.Code code;

        NextPageLoadFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(PlaceProvidersView listener) {
            listener.showError(code);
        }
    }


    /**
     * Takes no arguments, so the event is empty; its tag is onLoadListStarted, although it repeats
     * showEmptyView.
     */
    @Override
    public void showEmptyView() {
        LoadListStartedEvent loadListStartedEvent = new LoadListStartedEvent();
        eventScope.begin(loadListStartedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (PlaceProvidersView listener : listeners) {
                listener.showEmptyView();
            }

            eventScope.end(loadListStartedEvent);
        }
    }

    public class LoadListStartedEvent extends BroadcastEvent<PlaceProvidersView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", EventMode.class);
        }

        @Override
        public void dispatch(PlaceProvidersView listener) {
            listener.showEmptyView();
        }
    }

    /**
     * Repeats showLoading2 under the tag onLoadListFinished.
     */
    @Override
    public void showLoading2() {
        LoadListFinishedEvent loadListFinishedEvent = new LoadListFinishedEvent();
        eventScope.begin(loadListFinishedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (PlaceProvidersView listener : listeners) {
                listener.showLoading2();
            }

            eventScope.end(loadListFinishedEvent);
        }
    }

    public class LoadListFinishedEvent extends BroadcastEvent<PlaceProvidersView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", EventMode.class);
        }

        @Override
        public void dispatch(PlaceProvidersView listener) {
            listener.showLoading2();
        }
    }

    /**
     * The page number is copied into the event's page field, which dispatch passes back to
     * showPageNumber.
     */
    @Override
    public void showPageNumber(int pageNumber) {
        NextPageLoadedEvent nextPageLoadedEvent = new NextPageLoadedEvent(pageNumber);
        eventScope.begin(nextPageLoadedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (PlaceProvidersView listener : listeners) {
                listener.showPageNumber(pageNumber);
            }

            eventScope.end(nextPageLoadedEvent);
        }
    }

    public class NextPageLoadedEvent extends BroadcastEvent<PlaceProvidersView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", EventMode.class);
            this.page = page;
        }

        @Override
        public void dispatch(PlaceProvidersView listener) {
            listener.showPageNumber(page);
        }
    }

    /**
     * Keeps the same begin, forward, end order as the other methods; the code is stored on the
     * event for dispatch.
     */
    @Override
    public void showFatalError(ErrorResponse.Code code) {
        LoadListFailedEvent loadListFailedEvent = new LoadListFailedEvent(code);
        eventScope.begin(loadListFailedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (PlaceProvidersView listener : listeners) {
                listener.showFatalError(code);
            }

            eventScope.end(loadListFailedEvent);
        }
    }

    public class LoadListFailedEvent extends BroadcastEvent<PlaceProvidersView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(PlaceProvidersView listener) {
            listener.showFatalError(code);
        }
    }
}
