package app.events.providers;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

/**
 * Records each view command and forwards it to the currently attached views.
 */
public class ListLoadNotifier extends MvpViewState<EventProvidersView> implements EventProvidersView {

    /**
     * Every command below follows the same order. First the event goes to a.b. Then, if no views
     * are attached, the method returns before any view is called. Otherwise each view is called,
     * and only then does the event go to a.a. With no views, a.b still runs but a.a never does.
     */
    @Override
    public void showItems(List<? extends PaginationItem> data) {
        final LoadListSuccessEvent event = new LoadListSuccessEvent(data);
        mViewCommands.beforeApply(event);

        // A null or empty b counts as no attached views.
        if (mViews == null || mViews.isEmpty()) return;

        // The list is passed to each view as is, so all views share the same instance.
        for (EventProvidersView listener : mViews) listener.showItems(data);

        // Runs only after every view has returned; an exception from a view skips it.
        mViewCommands.afterApply(event);
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        final NextPageFailedEvent event = new NextPageFailedEvent(code);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (EventProvidersView listener : mViews) listener.showError(code);

        mViewCommands.afterApply(event);
    }

    @Override
    public void showEmptyView() {
        final LoadListStartedEvent event = new LoadListStartedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (EventProvidersView listener : mViews) listener.showEmptyView();

        mViewCommands.afterApply(event);
    }

    @Override
    public void showLoading2() {
        final LoadListFinishedEvent event = new LoadListFinishedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (EventProvidersView listener : mViews) listener.showLoading2();

        mViewCommands.afterApply(event);
    }

    @Override
    public void showPageNumber(int pageNumber) {
        final NextPageLoadedEvent event = new NextPageLoadedEvent(pageNumber);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (EventProvidersView listener : mViews) listener.showPageNumber(pageNumber);

        mViewCommands.afterApply(event);
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        final LoadListFailedEvent event = new LoadListFailedEvent(code);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (EventProvidersView listener : mViews) listener.showFatalError(code);

        mViewCommands.afterApply(event);
    }

    /**
     * Uses u2.a_2 where the other events here use u2.b_2. Keep that difference when editing.
     */
    public class LoadListSuccessEvent extends ViewCommand<EventProvidersView> {

        public final List<? extends PaginationItem> items;

        /**
         * The string passed to super names the view method that a() replays, so the two must
         * match.
         */
        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            super("onLoadListSuccess", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(EventProvidersView listener) {
            listener.showItems(items);
        }
    }


    /**
     * Holds the page number exactly as it was given; no range is checked.
     */
    public class NextPageLoadedEvent extends ViewCommand<EventProvidersView> {

        public final int pageNo;

        NextPageLoadedEvent(int pageNo) {
            super("onNextPageLoaded", AddToEndStrategy.class);
            this.pageNo = pageNo;
        }

        @Override
        public void apply(EventProvidersView listener) {
            listener.showPageNumber(pageNo);
        }
    }

    /**
     * The code may be null; it is stored and replayed without checks.
     */
    public class NextPageFailedEvent extends ViewCommand<EventProvidersView> {

        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(EventProvidersView listener) {
            listener.showError(code);
        }
    }


    public class LoadListFinishedEvent extends ViewCommand<EventProvidersView> {

        LoadListFinishedEvent() {
            super("onLoadListFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(EventProvidersView listener) {
            listener.showLoading2();
        }
    }

    public class LoadListStartedEvent extends ViewCommand<EventProvidersView> {

        LoadListStartedEvent() {
            super("onLoadListStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(EventProvidersView listener) {
            listener.showEmptyView();
        }
    }


    public class LoadListFailedEvent extends ViewCommand<EventProvidersView> {

        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(EventProvidersView listener) {
            listener.showFatalError(code);
        }
    }

}
