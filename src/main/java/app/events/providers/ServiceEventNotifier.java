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

    /**
     * Every command in this class follows one order. The event goes to a.b first. The method
     * returns early when b is null or empty. Otherwise each view is called in turn, and the event
     * goes to a.a only after all views have returned. When no view is attached, a.b runs and a.a
     * does not. If a view throws, the remaining views and a.a are skipped.
     */
    @Override
    public void onRegisterServiceUUIDFound(ServiceLevel mainLevel) {
        final RegisterServiceFoundEvent event = new RegisterServiceFoundEvent(mainLevel);
        a.b(event);

        // Null and empty b are treated alike: nothing is forwarded.
        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onRegisterServiceUUIDFound(mainLevel);

        a.a(event);
    }

    @Override
    public void onGeoPlaceLoadFailed(ErrorResponse.Code code) {
        final GeoPlaceLoadFailedEvent event = new GeoPlaceLoadFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onGeoPlaceLoadFailed(code);

        a.a(event);
    }

    @Override
    public void onCategoryLoadSuccess() {
        final CategoryLoadSuccessEvent event = new CategoryLoadSuccessEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onCategoryLoadSuccess();

        a.a(event);
    }

    @Override
    public void onLoadListSuccess(List<PaginationItem> data) {
        final LoadListSuccessEvent event = new LoadListSuccessEvent(data);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        // Every view receives the same list instance, and the event holds that instance too.
        // Changes made by one view are visible to the others and to any replay.
        for (ProvidersView2 listener : b) listener.onLoadListSuccess(data);

        a.a(event);
    }

    @Override
    public void onClearFilter() {
        final ClearFilterEvent event = new ClearFilterEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onClearFilter();

        a.a(event);
    }

    @Override
    public void onNextPageLoadFailed(ErrorResponse.Code code) {
        final NextPageFailedEvent event = new NextPageFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onNextPageLoadFailed(code);
        }

        a.a(event);
    }

    @Override
    public void onLoadListStarted() {
        final LoadListStartedEvent event = new LoadListStartedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onLoadListStarted();
        }

        a.a(event);
    }

    @Override
    public void onLoadListFinished() {
        final LoadListFinishedEvent event = new LoadListFinishedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onLoadListFinished();

        a.a(event);
    }

    /**
     * The parameter named listener is a ServicePosition, not a view. For that reason the loop
     * variable is listener1, which keeps the two from colliding.
     */
    @Override
    public void onSelectionServiceUUIDFound(ServiceLevel level, ServicePosition listener) {
        final ServiceUuidFoundEvent event = new ServiceUuidFoundEvent(level, listener);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        // The ServicePosition is passed through unchanged to every view.
        for (ProvidersView2 listener1 : b) listener1.onSelectionServiceUUIDFound(level, listener);

        a.a(event);
    }

    @Override
    public void onCategoryLoadStarted() {
        final CategoryLoadStartedEvent event = new CategoryLoadStartedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onCategoryLoadStarted();

        a.a(event);
    }

    @Override
    public void onNextPageLoaded(int pageNumber) {
        final NextPageLoadedEvent event = new NextPageLoadedEvent(pageNumber);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) listener.onNextPageLoaded(pageNumber);

        a.a(event);
    }

    /**
     * The parameter listener is a ServicePosition, so the loop variable is named view to avoid
     * shadowing it.
     */
    @Override
    public void onSelectionServiceBasketFound(String id, String code, ServicePosition listener) {
        // The id and code are stored in the event's firstName and secondName fields, in that
        // order.
        final BasketFoundEvent event = new BasketFoundEvent(id, code, listener);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 view : b) {
            view.onSelectionServiceBasketFound(id, code, listener);
        }

        a.a(event);
    }

    @Override
    public void onScreenSingleProviderChange(Community community) {
        final SingleProviderChangeEvent event = new SingleProviderChangeEvent(community);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onScreenSingleProviderChange(community);
        }

        a.a(event);
    }

    @Override
    public void onCategoryLoadFinished() {
        final CategoryLoadFinishedEvent event = new CategoryLoadFinishedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onCategoryLoadFinished();
        }

        a.a(event);
    }

    @Override
    public void onGeoPlaceLoadSuccess(GeoCodeMock mock) {
        final GeoPlaceLoadSuccessEvent event = new GeoPlaceLoadSuccessEvent(mock);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onGeoPlaceLoadSuccess(mock);
        }

        a.a(event);
    }

    @Override
    public void onLoadListFailed(ErrorResponse.Code code) {
        final LoadListFailedEvent event = new LoadListFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onLoadListFailed(code);
        }

        a.a(event);
    }

    @Override
    public void onGeoPlaceLoadStarted() {
        final GeoPlaceLoadStartedEvent event = new GeoPlaceLoadStartedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onGeoPlaceLoadStarted();
        }

        a.a(event);
    }

    @Override
    public void onGeoPlaceLoadFinished() {
        final GeoPlaceLoadFinishedEvent event = new GeoPlaceLoadFinishedEvent();
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onGeoPlaceLoadFinished();
        }

        a.a(event);
    }

    @Override
    public void onCategoryLoadFailed(ErrorResponse.Code code) {
        final CategoryLoadFailedEvent event = new CategoryLoadFailedEvent(code);
        a.b(event);

        if (b == null || b.isEmpty()) return;

        for (ProvidersView2 listener : b) {
            listener.onCategoryLoadFailed(code);
        }

        a.a(event);
    }


    /**
     * Each event class captures the arguments of one view call. Its a() method repeats that call
     * on a given view. The string passed to super must name that same method.
     */
    public class GeoPlaceLoadStartedEvent extends t2.b_2<ProvidersView2> {


        GeoPlaceLoadStartedEvent() {
            super("onGeoPlaceLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onGeoPlaceLoadStarted();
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
            listener.onGeoPlaceLoadSuccess(mock);
        }
    }

    public class GeoPlaceLoadFinishedEvent extends t2.b_2<ProvidersView2> {

        GeoPlaceLoadFinishedEvent() {
            super("onGeoPlaceLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onGeoPlaceLoadFinished();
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
            listener.onGeoPlaceLoadFailed(code);
        }
    }


    public class CategoryLoadStartedEvent extends t2.b_2<ProvidersView2> {

        CategoryLoadStartedEvent() {
            super("onCategoryLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onCategoryLoadStarted();
        }
    }

    public class CategoryLoadSuccessEvent extends t2.b_2<ProvidersView2> {

        CategoryLoadSuccessEvent() {
            super("onCategoryLoadSuccess", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onCategoryLoadSuccess();
        }
    }

    public class CategoryLoadFinishedEvent extends t2.b_2<ProvidersView2> {

        CategoryLoadFinishedEvent() {
            super("onCategoryLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onCategoryLoadFinished();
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
            listener.onCategoryLoadFailed(code);
        }
    }

    /**
     * Uses u2.c_2, unlike every other event in this class. Keep that class if the event is
     * changed.
     */
    public class ClearFilterEvent extends t2.b_2<ProvidersView2> {

        ClearFilterEvent() {
            super("onClearFilter", u2.c_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onClearFilter();
        }
    }

    public class RegisterServiceFoundEvent extends t2.b_2<ProvidersView2> {

        public final ServiceLevel level;

        RegisterServiceFoundEvent(ServiceLevel level) {
            super("onRegisterServiceUUIDFound", u2.b_2.class);
            this.level = level;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onRegisterServiceUUIDFound(level);
        }
    }

    public class ServiceUuidFoundEvent extends t2.b_2<ProvidersView2> {

        public final ServiceLevel level;
        /**
         * This field is a ServicePosition passed in by the caller, not the view that a() receives.
         */
        public final ServicePosition listener;

        ServiceUuidFoundEvent(ServiceLevel level, ServicePosition listener) {
            super("onSelectionServiceUUIDFound", u2.b_2.class);
            this.level = level;
            this.listener = listener;
        }

        /**
         * The view parameter is named l so it does not hide the listener field.
         */
        @Override
        public void a(ProvidersView2 l) {
            l.onSelectionServiceUUIDFound(level, listener);
        }
    }

    /**
     * The only event here built with u2.a_2. It keeps a reference to the list it was given, not a
     * copy.
     */
    public class LoadListSuccessEvent extends t2.b_2<ProvidersView2> {

        public final List<PaginationItem> items;

        LoadListSuccessEvent(List<PaginationItem> items) {
            super("onLoadListSuccess", u2.a_2.class);
            this.items = items;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onLoadListSuccess(items);
        }
    }

    public class LoadListFinishedEvent extends t2.b_2<ProvidersView2> {

        LoadListFinishedEvent() {
            super("onLoadListFinished", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onLoadListFinished();
        }
    }

    public class LoadListStartedEvent extends t2.b_2<ProvidersView2> {

        LoadListStartedEvent() {
            super("onLoadListStarted", u2.b_2.class);
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onLoadListStarted();
        }
    }

    public class NextPageLoadedEvent extends t2.b_2<ProvidersView2> {

        public final int pageNo;

        NextPageLoadedEvent(int pageNo) {
            super("onNextPageLoaded", u2.b_2.class);
            this.pageNo = pageNo;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onNextPageLoaded(pageNo);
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
            listener.onNextPageLoadFailed(code);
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
            listener.onLoadListFailed(code);
        }
    }


    /**
     * firstName holds the id argument and secondName holds the code argument of
     * onSelectionServiceBasketFound.
     */
    public class BasketFoundEvent extends t2.b_2<ProvidersView2> {

        public final String firstName;
        public final String secondName;
        public final ServicePosition listener;

        BasketFoundEvent(String firstName, String secondName, ServicePosition listener) {
            super("onSelectionServiceBasketFound", u2.b_2.class);
            this.firstName = firstName;
            this.secondName = secondName;
            this.listener = listener;
        }

        /**
         * The view parameter shadows the field of the same name. That is why the ServicePosition
         * is read as this.listener.
         */
        @Override
        public void a(ProvidersView2 listener) {
            // Arguments are replayed in the same order they were received: id, code, then the
            // ServicePosition.
            listener.onSelectionServiceBasketFound(firstName, secondName, this.listener);
        }
    }

    /**
     * Stores the Community reference it was given; a null value is stored and replayed as is.
     */
    public class SingleProviderChangeEvent extends t2.b_2<ProvidersView2> {

        public final Community community;

        SingleProviderChangeEvent(Community community) {
            super("onScreenSingleProviderChange", u2.b_2.class);
            this.community = community;
        }

        @Override
        public void a(ProvidersView2 listener) {
            listener.onScreenSingleProviderChange(community);
        }
    }
}
