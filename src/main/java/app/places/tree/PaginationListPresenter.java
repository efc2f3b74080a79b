/*
 * Implements PlaceTreeView with the same pattern as the map presenter. Each call builds a command
 * holding its arguments and passes it to a.b. Only when b is non-null and non-empty does it call
 * the method on every view in b and then pass the command to a.a. Each nested command's a(view)
 * re-issues one view method with the arguments it stored.
 */
package app.places.tree;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

// Each call is recorded as a command and forwarded to every attached view.
public class PaginationListPresenter extends t2.a_2<PlaceTreeView> implements PlaceTreeView {

    /**
     * The loop and a.a run only when b has at least one view. a.b is called either way.
     */
    @Override
    public void showItems(List<? extends PaginationItem> items) {
        LoadListSuccessEvent event = new LoadListSuccessEvent(items);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (PlaceTreeView v : b) {
                v.showItems(items);
            }
            a.a(event);
        }
    }

    /**
     * NextPageLoadFailedEvent replays showError. showFatalError has its own LoadListFailedEvent,
     * so the two error paths are stored as different commands.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        NextPageLoadFailedEvent event = new NextPageLoadFailedEvent(code);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (PlaceTreeView v : b) {
                v.showError(code);
            }
            a.a(event);
        }
    }

    /**
     * Paired with LoadListStartedEvent, which replays showEmptyView.
     */
    @Override
    public void showEmptyView() {
        LoadListStartedEvent event = new LoadListStartedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (PlaceTreeView v : b) {
                v.showEmptyView();
            }
            a.a(event);
        }
    }

    /**
     * Paired with LoadListFinishedEvent, which replays showLoading2.
     */
    @Override
    public void showLoading2() {
        LoadListFinishedEvent event = new LoadListFinishedEvent();
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (PlaceTreeView v : b) {
                v.showLoading2();
            }
            a.a(event);
        }
    }

    /**
     * The int is copied into NextPageLoadedEvent, so a replay shows the value from this call. For
     * example, 3 stays 3 even if a later call passes 4.
     */
    @Override
    public void showPageNumber(int pageNumber) {
        NextPageLoadedEvent event = new NextPageLoadedEvent(pageNumber);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (PlaceTreeView v : b) {
                v.showPageNumber(pageNumber);
            }
            a.a(event);
        }
    }

    /**
     * Paired with LoadListFailedEvent, which replays showFatalError with the same code.
     */
    @Override
    public void showFatalError(ErrorResponse.Code code) {
        LoadListFailedEvent event = new LoadListFailedEvent(code);
        a.b(event);
        if (b != null && !b.isEmpty()) {
            for (PlaceTreeView v : b) {
                v.showFatalError(code);
            }
            a.a(event);
        }
    }

    public class LoadListFinishedEvent extends t2.b_2<PlaceTreeView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", u2.b_2.class);
        }

        @Override
        public void a(PlaceTreeView view) {
            view.showLoading2();
        }
    }

    public class LoadListFailedEvent extends t2.b_2<PlaceTreeView> {
        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", u2.b_2.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void a(PlaceTreeView view) {
            view.showFatalError(code);
        }
    }

    public class NextPageLoadFailedEvent extends t2.b_2<PlaceTreeView> {
        NextPageLoadFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", u2.b_2.class);
            this.code = code;
        }

        public final ErrorResponse.Code code;

        @Override
        public void a(PlaceTreeView view) {
            view.showError(code);
        }
    }

    public class NextPageLoadedEvent extends t2.b_2<PlaceTreeView> {
        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", u2.b_2.class);
            this.page = page;
        }

        public final int page;

        @Override
        public void a(PlaceTreeView view) {
            view.showPageNumber(page);
        }
    }

    public class LoadListStartedEvent extends t2.b_2<PlaceTreeView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", u2.b_2.class);
        }

        @Override
        public void a(PlaceTreeView view) {
            view.showEmptyView();
        }
    }

    public class LoadListSuccessEvent extends t2.b_2<PlaceTreeView> {
        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // This is the only command in this class that passes u2.a_2.class. The other five pass
            // u2.b_2.class.
            super("onLoadListSuccess", u2.a_2.class);
            this.items = items;
        }

        /**
         * Holds the caller's list itself, not a copy, so items added to it after showItems appear
         * when a(view) replays.
         */
        public final List<? extends PaginationItem> items;

        @Override
        public void a(PlaceTreeView view) {
            view.showItems(items);
        }
    }
}
