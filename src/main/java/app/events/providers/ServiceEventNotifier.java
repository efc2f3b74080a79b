package app.events.providers;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.service.ServiceLevel;

import java.util.List;

/**
 * Records each view command and forwards it to the currently attached views.
 */
public class ServiceEventNotifier extends MvpViewState<ProvidersView2> implements ProvidersView2 {

    /**
     * Every command in this class follows one order. The event goes to a.b first. The method
     * returns early when b is null or empty. Otherwise each view is called in turn, and the event
     * goes to a.a only after all views have returned. When no view is attached, a.b runs and a.a
     * does not. If a view throws, the remaining views and a.a are skipped.
     */
    @Override
    public void showMerchantFab(ServiceLevel mainLevel) {
        final RegisterServiceFoundEvent event = new RegisterServiceFoundEvent(mainLevel);
        mViewCommands.beforeApply(event);

        // Null and empty b are treated alike: nothing is forwarded.
        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) listener.showMerchantFab(mainLevel);

        mViewCommands.afterApply(event);
    }

    @Override
    public void showRequestError(ErrorResponse.Code code) {
        final GeoPlaceLoadFailedEvent event = new GeoPlaceLoadFailedEvent(code);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) listener.showRequestError(code);

        mViewCommands.afterApply(event);
    }

    @Override
    public void bindCategoryHeader() {
        final CategoryLoadSuccessEvent event = new CategoryLoadSuccessEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) listener.bindCategoryHeader();

        mViewCommands.afterApply(event);
    }

    @Override
    public void showItems(List<? extends PaginationItem> data) {
        final LoadListSuccessEvent event = new LoadListSuccessEvent(data);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        // Every view receives the same list instance, and the event holds that instance too.
        // Changes made by one view are visible to the others and to any replay.
        for (ProvidersView2 listener : mViews) listener.showItems(data);

        mViewCommands.afterApply(event);
    }

    @Override
    public void resetSearch() {
        final ClearFilterEvent event = new ClearFilterEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) listener.resetSearch();

        mViewCommands.afterApply(event);
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        final NextPageFailedEvent event = new NextPageFailedEvent(code);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.showError(code);
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void showEmptyView() {
        final LoadListStartedEvent event = new LoadListStartedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.showEmptyView();
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void showLoading2() {
        final LoadListFinishedEvent event = new LoadListFinishedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) listener.showLoading2();

        mViewCommands.afterApply(event);
    }

    /**
     * The parameter named listener is a ServicePosition, not a view. For that reason the loop
     * variable is listener1, which keeps the two from colliding.
     */
    @Override
    public void addServiceLevel(ServiceLevel level, ServicePosition listener) {
        final ServiceUuidFoundEvent event = new ServiceUuidFoundEvent(level, listener);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        // The ServicePosition is passed through unchanged to every view.
        for (ProvidersView2 listener1 : mViews) listener1.addServiceLevel(level, listener);

        mViewCommands.afterApply(event);
    }

    @Override
    public void onRefresh() {
        final CategoryLoadStartedEvent event = new CategoryLoadStartedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) listener.onRefresh();

        mViewCommands.afterApply(event);
    }

    @Override
    public void showPageNumber(int pageNumber) {
        final NextPageLoadedEvent event = new NextPageLoadedEvent(pageNumber);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) listener.showPageNumber(pageNumber);

        mViewCommands.afterApply(event);
    }

    /**
     * The parameter listener is a ServicePosition, so the loop variable is named view to avoid
     * shadowing it.
     */
    @Override
    public void onRegisterServiceRequested(String id, String code, ServicePosition listener) {
        // The id and code are stored in the event's firstName and secondName fields, in that
        // order.
        final BasketFoundEvent event = new BasketFoundEvent(id, code, listener);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 view : mViews) {
            view.onRegisterServiceRequested(id, code, listener);
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void openCommunityScreen(Community community) {
        final SingleProviderChangeEvent event = new SingleProviderChangeEvent(community);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.openCommunityScreen(community);
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void hideLoading4() {
        final CategoryLoadFinishedEvent event = new CategoryLoadFinishedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.hideLoading4();
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void showGeoCode(GeoCodeMock mock) {
        final GeoPlaceLoadSuccessEvent event = new GeoPlaceLoadSuccessEvent(mock);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.showGeoCode(mock);
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        final LoadListFailedEvent event = new LoadListFailedEvent(code);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.showFatalError(code);
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void showLoading() {
        final GeoPlaceLoadStartedEvent event = new GeoPlaceLoadStartedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.showLoading();
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void hideLoading() {
        final GeoPlaceLoadFinishedEvent event = new GeoPlaceLoadFinishedEvent();
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.hideLoading();
        }

        mViewCommands.afterApply(event);
    }

    @Override
    public void showError4(ErrorResponse.Code code) {
        final CategoryLoadFailedEvent event = new CategoryLoadFailedEvent(code);
        mViewCommands.beforeApply(event);

        if (mViews == null || mViews.isEmpty()) return;

        for (ProvidersView2 listener : mViews) {
            listener.showError4(code);
        }

        mViewCommands.afterApply(event);
    }


    /**
     * Each event class captures the arguments of one view call. Its a() method repeats that call
     * on a given view. The string passed to super must name that same method.
     */
    public class GeoPlaceLoadStartedEvent extends ViewCommand<ProvidersView2> {


        GeoPlaceLoadStartedEvent() {
            super("onGeoPlaceLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showLoading();
        }
    }

    public class GeoPlaceLoadSuccessEvent extends ViewCommand<ProvidersView2> {
        public final GeoCodeMock mock;

        GeoPlaceLoadSuccessEvent(GeoCodeMock mock) {
            super("onGeoPlaceLoadSuccess", AddToEndStrategy.class);
            this.mock = mock;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showGeoCode(mock);
        }
    }

    public class GeoPlaceLoadFinishedEvent extends ViewCommand<ProvidersView2> {

        GeoPlaceLoadFinishedEvent() {
            super("onGeoPlaceLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.hideLoading();
        }
    }

    public class GeoPlaceLoadFailedEvent extends ViewCommand<ProvidersView2> {
        public final ErrorResponse.Code code;

        GeoPlaceLoadFailedEvent(ErrorResponse.Code code) {
            super("onGeoPlaceLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showRequestError(code);
        }
    }


    public class CategoryLoadStartedEvent extends ViewCommand<ProvidersView2> {

        CategoryLoadStartedEvent() {
            super("onCategoryLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.onRefresh();
        }
    }

    public class CategoryLoadSuccessEvent extends ViewCommand<ProvidersView2> {

        CategoryLoadSuccessEvent() {
            super("onCategoryLoadSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.bindCategoryHeader();
        }
    }

    public class CategoryLoadFinishedEvent extends ViewCommand<ProvidersView2> {

        CategoryLoadFinishedEvent() {
            super("onCategoryLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.hideLoading4();
        }
    }

    public class CategoryLoadFailedEvent extends ViewCommand<ProvidersView2> {

        public final ErrorResponse.Code code;

        CategoryLoadFailedEvent(ErrorResponse.Code code) {
            super("onCategoryLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showError4(code);
        }
    }

    /**
     * Uses u2.c_2, unlike every other event in this class. Keep that class if the event is
     * changed.
     */
    public class ClearFilterEvent extends ViewCommand<ProvidersView2> {

        ClearFilterEvent() {
            super("onClearFilter", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.resetSearch();
        }
    }

    public class RegisterServiceFoundEvent extends ViewCommand<ProvidersView2> {

        public final ServiceLevel level;

        RegisterServiceFoundEvent(ServiceLevel level) {
            super("onRegisterServiceUUIDFound", AddToEndStrategy.class);
            this.level = level;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showMerchantFab(level);
        }
    }

    public class ServiceUuidFoundEvent extends ViewCommand<ProvidersView2> {

        public final ServiceLevel level;
        /**
         * This field is a ServicePosition passed in by the caller, not the view that a() receives.
         */
        public final ServicePosition listener;

        ServiceUuidFoundEvent(ServiceLevel level, ServicePosition listener) {
            super("onSelectionServiceUUIDFound", AddToEndStrategy.class);
            this.level = level;
            this.listener = listener;
        }

        /**
         * The view parameter is named l so it does not hide the listener field.
         */
        @Override
        public void apply(ProvidersView2 l) {
            l.addServiceLevel(level, listener);
        }
    }

    /**
     * The only event here built with u2.a_2. It keeps a reference to the list it was given, not a
     * copy.
     */
    public class LoadListSuccessEvent extends ViewCommand<ProvidersView2> {

        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            super("onLoadListSuccess", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showItems(items);
        }
    }

    public class LoadListFinishedEvent extends ViewCommand<ProvidersView2> {

        LoadListFinishedEvent() {
            super("onLoadListFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showLoading2();
        }
    }

    public class LoadListStartedEvent extends ViewCommand<ProvidersView2> {

        LoadListStartedEvent() {
            super("onLoadListStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showEmptyView();
        }
    }

    public class NextPageLoadedEvent extends ViewCommand<ProvidersView2> {

        public final int pageNo;

        NextPageLoadedEvent(int pageNo) {
            super("onNextPageLoaded", AddToEndStrategy.class);
            this.pageNo = pageNo;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showPageNumber(pageNo);
        }
    }

    public class NextPageFailedEvent extends ViewCommand<ProvidersView2> {

        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showError(code);
        }
    }

    public class LoadListFailedEvent extends ViewCommand<ProvidersView2> {

        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.showFatalError(code);
        }
    }


    /**
     * firstName holds the id argument and secondName holds the code argument of
     * onSelectionServiceBasketFound.
     */
    public class BasketFoundEvent extends ViewCommand<ProvidersView2> {

        public final String firstName;
        public final String secondName;
        public final ServicePosition listener;

        BasketFoundEvent(String firstName, String secondName, ServicePosition listener) {
            super("onSelectionServiceBasketFound", AddToEndStrategy.class);
            this.firstName = firstName;
            this.secondName = secondName;
            this.listener = listener;
        }

        /**
         * The view parameter shadows the field of the same name. That is why the ServicePosition
         * is read as this.listener.
         */
        @Override
        public void apply(ProvidersView2 listener) {
            // Arguments are replayed in the same order they were received: id, code, then the
            // ServicePosition.
            listener.onRegisterServiceRequested(firstName, secondName, this.listener);
        }
    }

    /**
     * Stores the Community reference it was given; a null value is stored and replayed as is.
     */
    public class SingleProviderChangeEvent extends ViewCommand<ProvidersView2> {

        public final Community community;

        SingleProviderChangeEvent(Community community) {
            super("onScreenSingleProviderChange", AddToEndStrategy.class);
            this.community = community;
        }

        @Override
        public void apply(ProvidersView2 listener) {
            listener.openCommunityScreen(community);
        }
    }
}
