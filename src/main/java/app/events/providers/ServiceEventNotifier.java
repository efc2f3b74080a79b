/*
 * Stands in for ProvidersView2. Each of its nineteen view methods wraps its arguments in a
 * dedicated event, hands the event to a.b, forwards the call to every view in b and then hands the
 * event to a.a. Each nested event stores the call's arguments in final fields, and its a(listener)
 * repeats exactly that call, so one event stands for one view call. LoadListSuccessEvent passes
 * u2.a_2 to its superclass and ClearFilterEvent passes u2.c_2; all other events pass u2.b_2.
 */
package app.events.providers;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.service.ServiceLevel;

import java.util.List;

/**
 * Records each view command and forwards it to the currently attached views.
 */
public class ServiceEventNotifier extends t2.a_2<ProvidersView2> implements ProvidersView2 {

    @Override
    public void showMerchantFab(ServiceLevel mainLevel) {
        final RegisterServiceFoundEvent event = new RegisterServiceFoundEvent(mainLevel);
        // a.b gets the event before b is examined, so this step happens even when no view is
        // attached.
        a.b(event);

        // A null or empty b ends the call here, after a.b but with no a.a. With three views, each
        // receives showMerchantFab(mainLevel) once in b's order, and a.a then runs once.
        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.showMerchantFab(mainLevel);

        // This runs only after the loop completes. An exception from any view skips it and leaves
        // later views uncalled.
        a.a(event);
    }

    @Override
    public void showRequestError(ErrorResponse.Code code) {
        // The event is a GeoPlaceLoadFailedEvent, whose a(...) calls showRequestError again, so
        // its name differs from the method but the replay matches it.
        final GeoPlaceLoadFailedEvent event = new GeoPlaceLoadFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.showRequestError(code);

        a.a(event);
    }

    @Override
    public void bindCategoryHeader() {
        // With no arguments, this event carries no fields and every replay is identical.
        final CategoryLoadSuccessEvent event = new CategoryLoadSuccessEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.bindCategoryHeader();

        a.a(event);
    }

    @Override
    public void showItems(List<? extends PaginationItem> data) {
        // The list goes into the event by reference; no copy is made here.
        final LoadListSuccessEvent event = new LoadListSuccessEvent(data);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.showItems(data);

        a.a(event);
    }

    @Override
    public void resetSearch() {
        // ClearFilterEvent is the only event in this class built with u2.c_2.
        final ClearFilterEvent event = new ClearFilterEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.resetSearch();

        a.a(event);
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        // showError is recorded as a NextPageFailedEvent, while showFatalError uses
        // LoadListFailedEvent. Both carry only the ErrorResponse.Code.
        final NextPageFailedEvent event = new NextPageFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.showError(code);
        }

        a.a(event);
    }

    @Override
    public void showEmptyView() {
        // showEmptyView maps to LoadListStartedEvent and showLoading2 to LoadListFinishedEvent.
        // Changing one side of a pair without the other would make replays call a different view
        // method.
        final LoadListStartedEvent event = new LoadListStartedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.showEmptyView();
        }

        a.a(event);
    }

    @Override
    public void showLoading2() {
        final LoadListFinishedEvent event = new LoadListFinishedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.showLoading2();

        a.a(event);
    }

    @Override
    public void addServiceLevel(ServiceLevel level, ServicePosition listener) {
        // The ServicePosition argument is stored in the event, so a replay hands the very same
        // object to the view.
        final ServiceUuidFoundEvent event = new ServiceUuidFoundEvent(level, listener);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        // The loop variable is named listener1 because listener already names the ServicePosition
        // argument.
        for (ProvidersView2 listener1 : b) listener1.addServiceLevel(level, listener);

        a.a(event);
    }

    @Override
    public void onRefresh() {
        // onRefresh is recorded as CategoryLoadStartedEvent, hideLoading4 as
        // CategoryLoadFinishedEvent and showError4 as CategoryLoadFailedEvent. Together they form
        // the category group of events.
        final CategoryLoadStartedEvent event = new CategoryLoadStartedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onRefresh();

        a.a(event);
    }

    @Override
    public void showPageNumber(int pageNumber) {
        final NextPageLoadedEvent event = new NextPageLoadedEvent(pageNumber);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.showPageNumber(pageNumber);

        a.a(event);
    }

    @Override
    public void onRegisterServiceRequested(String id, String code, ServicePosition listener) {
        // id and code become the event's firstName and secondName, in that order, and the replay
        // passes them back in that order.
        final BasketFoundEvent event = new BasketFoundEvent(id, code, listener);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 view : b) {
            view.onRegisterServiceRequested(id, code, listener);
        }

        a.a(event);
    }

    @Override
    public void openCommunityScreen(Community community) {
        // The Community is stored as given, with no copy.
        final SingleProviderChangeEvent event = new SingleProviderChangeEvent(community);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.openCommunityScreen(community);
        }

        a.a(event);
    }

    @Override
    public void hideLoading4() {
        final CategoryLoadFinishedEvent event = new CategoryLoadFinishedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.hideLoading4();
        }

        a.a(event);
    }

    @Override
    public void showGeoCode(GeoCodeMock mock) {
        // The GeoCodeMock is held by reference, so a replay shows its state at replay time.
        final GeoPlaceLoadSuccessEvent event = new GeoPlaceLoadSuccessEvent(mock);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.showGeoCode(mock);
        }

        a.a(event);
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        final LoadListFailedEvent event = new LoadListFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.showFatalError(code);
        }

        a.a(event);
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading use the GeoPlaceLoad started and finished events. These are
        // separate from the LoadList and CategoryLoad pairs, so the three groups never share an
        // event type.
        final GeoPlaceLoadStartedEvent event = new GeoPlaceLoadStartedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.showLoading();
        }

        a.a(event);
    }

    @Override
    public void hideLoading() {
        final GeoPlaceLoadFinishedEvent event = new GeoPlaceLoadFinishedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.hideLoading();
        }

        a.a(event);
    }

    @Override
    public void showError4(ErrorResponse.Code code) {
        // This is the category failure path; its code reaches the views through showError4 and is
        // kept in a CategoryLoadFailedEvent for replay.
        final CategoryLoadFailedEvent event = new CategoryLoadFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.showError4(code);
        }

        a.a(event);
    }


    public class GeoPlaceLoadStartedEvent extends t2.b_2<ProvidersView2> {


        /**
         * The constructor is package-private, so these events are created only within this
         * package, here by the notifier methods.
         */
        GeoPlaceLoadStartedEvent() {
            super("onGeoPlaceLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showLoading();
        }
    }

    public class GeoPlaceLoadSuccessEvent extends t2.b_2<ProvidersView2> {
        public final GeoCodeMock mock;

        GeoPlaceLoadSuccessEvent(GeoCodeMock mock) {
            super("onGeoPlaceLoadSuccess", u2.b_2.class);
            this.mock = mock;
        }

        @Override
        public void a(ProvidersView2 listener) {
            // The replay passes the stored GeoCodeMock, so it shows whatever state that object has
            // by then.
            listener.showGeoCode(mock);
        }
    }

    public class GeoPlaceLoadFinishedEvent extends t2.b_2<ProvidersView2> {

        GeoPlaceLoadFinishedEvent() {
            super("onGeoPlaceLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.hideLoading();
        }
    }

    public class GeoPlaceLoadFailedEvent extends t2.b_2<ProvidersView2> {
        public final ErrorResponse.Code code;

        GeoPlaceLoadFailedEvent(ErrorResponse.Code code) {
            super("onGeoPlaceLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(ProvidersView2 listener) {
            // This is the replay half of showRequestError; the stored code goes back unchanged.
            listener.showRequestError(code);
        }
    }


    public class CategoryLoadStartedEvent extends t2.b_2<ProvidersView2> {

        CategoryLoadStartedEvent() {
            super("onCategoryLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            // The category started event replays onRefresh, not a method named after the event.
            listener.onRefresh();
        }
    }

    public class CategoryLoadSuccessEvent extends t2.b_2<ProvidersView2> {

        CategoryLoadSuccessEvent() {
            super("onCategoryLoadSuccess", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.bindCategoryHeader();
        }
    }

    public class CategoryLoadFinishedEvent extends t2.b_2<ProvidersView2> {

        CategoryLoadFinishedEvent() {
            super("onCategoryLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.hideLoading4();
        }
    }

    public class CategoryLoadFailedEvent extends t2.b_2<ProvidersView2> {

        public final ErrorResponse.Code code;

        CategoryLoadFailedEvent(ErrorResponse.Code code) {
            super("onCategoryLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showError4(code);
        }
    }

    public class ClearFilterEvent extends t2.b_2<ProvidersView2> {

        ClearFilterEvent() {
            // u2.c_2 here is what sets this event apart from every other event in the class.
            super("onClearFilter", u2.c_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.resetSearch();
        }
    }

    public class RegisterServiceFoundEvent extends t2.b_2<ProvidersView2> {

        public final ServiceLevel level;

        RegisterServiceFoundEvent(ServiceLevel level) {
            // The event is registered as onRegisterServiceUUIDFound, yet it replays
            // showMerchantFab with the stored level.
            super("onRegisterServiceUUIDFound", u2.b_2.class);
            this.level = level;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showMerchantFab(level);
        }
    }

    public class ServiceUuidFoundEvent extends t2.b_2<ProvidersView2> {

        public final ServiceLevel level;
        /**
         * Holds the ServicePosition argument. Because this field is named listener, a(...) names
         * its view parameter l to keep both reachable.
         */
        public final ServicePosition listener;

        ServiceUuidFoundEvent(ServiceLevel level, ServicePosition listener) {
            super("onSelectionServiceUUIDFound", u2.b_2.class);
            this.level = level;
            this.listener = listener;
        }

        @Override
        public void a(ProvidersView2 l) {
            l.addServiceLevel(level, listener);
        }
    }

    public class LoadListSuccessEvent extends t2.b_2<ProvidersView2> {

        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // This is the only event here with u2.a_2; the paired LoadList events use u2.b_2.
            super("onLoadListSuccess", u2.a_2.class);
            this.items = items;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showItems(items);
        }
    }

    public class LoadListFinishedEvent extends t2.b_2<ProvidersView2> {

        LoadListFinishedEvent() {
            super("onLoadListFinished", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showLoading2();
        }
    }

    public class LoadListStartedEvent extends t2.b_2<ProvidersView2> {

        LoadListStartedEvent() {
            super("onLoadListStarted", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showEmptyView();
        }
    }

    public class NextPageLoadedEvent extends t2.b_2<ProvidersView2> {

        /**
         * An int copied at creation, so unlike the list and object events it cannot change before
         * a replay.
         */
        public final int pageNo;

        NextPageLoadedEvent(int pageNo) {
            super("onNextPageLoaded", u2.b_2.class);
            this.pageNo = pageNo;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showPageNumber(pageNo);
        }
    }

    public class NextPageFailedEvent extends t2.b_2<ProvidersView2> {

        public final ErrorResponse.Code code;

        NextPageFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showError(code);
        }
    }

    public class LoadListFailedEvent extends t2.b_2<ProvidersView2> {

        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.showFatalError(code);
        }
    }


    public class BasketFoundEvent extends t2.b_2<ProvidersView2> {

        /**
         * firstName holds the id argument and secondName the code argument of
         * onRegisterServiceRequested.
         */
        public final String firstName;
        public final String secondName;
        public final ServicePosition listener;

        BasketFoundEvent(String firstName, String secondName, ServicePosition listener) {
            super("onSelectionServiceBasketFound", u2.b_2.class);
            this.firstName = firstName;
            this.secondName = secondName;
            this.listener = listener;
        }

        @Override
        public void a(ProvidersView2 listener) {
            // this.listener is required because the parameter listener shadows the field; a plain
            // listener would pass the view where the ServicePosition belongs.
            listener.onRegisterServiceRequested(firstName, secondName, this.listener);
        }
    }

    public class SingleProviderChangeEvent extends t2.b_2<ProvidersView2> {

        public final Community community;

        SingleProviderChangeEvent(Community community) {
            super("onScreenSingleProviderChange", u2.b_2.class);
            this.community = community;
        }

        @Override
        public void a(ProvidersView2 listener) {
            // The stored community is passed back as the same object that was recorded.
            listener.openCommunityScreen(community);
        }
    }
}
