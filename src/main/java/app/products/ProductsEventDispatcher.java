/*
 * Fans each ProductListView call out to every attached view while wrapping it in an event. Each
 * interface method builds the matching BroadcastEvent subclass, calls eventScope.begin with it,
 * forwards the call to each view in the inherited views set, and then calls eventScope.end. The
 * inner event classes keep the call's arguments in public final fields and, through dispatch,
 * invoke the same view method on a given view.
 */
package app.products;

import com.dorsatix.android.data.crabapi.products.Product;
import com.dorsatix.android.data.crabapi.products.ProductSection;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;
import java.util.Set;

import strategy.EventMode;
import viewstate.BroadcastEvent;
import viewstate.EventDispatcher;

/**
 * Acts as a ProductListView itself, so a caller uses it as one view while each call reaches every
 * attached view and is also captured in an event.
 */
public class ProductsEventDispatcher extends EventDispatcher<ProductListView>
        implements ProductListView {
    /**
     * retry is recorded as a BasketUpdatedEvent, whose dispatch calls retry on the view it is
     * given.
     */
    @Override
    public void retry() {
        BasketUpdatedEvent event = new BasketUpdatedEvent();
        // begin runs first, whether or not any views are attached.
        eventScope.begin(event);
        // The set is read from the inherited field; a null or empty set skips the forwarding loop.
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.retry();
            }
            // end is called after the loop has reached every view in the set.
            eventScope.end(event);
        }
    }

    /**
     * One sections list reference goes to every view and into the event, so changes a view makes
     * to the list are seen by later dispatch calls.
     */
    @Override
    public void showSections(List<ProductSection> sections) {
        LoadSectionsSuccessEvent event = new LoadSectionsSuccessEvent(sections);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showSections(sections);
            }
            eventScope.end(event);
        }
    }

    /**
     * Products and sections are kept in a single event, so dispatch hands a view both lists in one
     * showProducts call.
     */
    @Override
    public void showProducts(List<? extends Product> products, List<ProductSection> sections) {
        LoadProductsSuccessEvent event = new LoadProductsSuccessEvent(products, sections);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showProducts(products, sections);
            }
            eventScope.end(event);
        }
    }

    /**
     * Loading start and loading finish are separate events, so showLoading and hideLoading each
     * open and close their own.
     */
    @Override
    public void showLoading() {
        LoadProductsStartedEvent event = new LoadProductsStartedEvent();
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showLoading();
            }
            eventScope.end(event);
        }
    }

    @Override
    public void hideLoading() {
        LoadProductsFinishedEvent event = new LoadProductsFinishedEvent();
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.hideLoading();
            }
            eventScope.end(event);
        }
    }

    /**
     * The error code is passed through unchecked, so a null code reaches the views and the event
     * as null.
     */
    @Override
    public void showError(ErrorResponse.Code errorCode) {
        LoadProductsFailedEvent event = new LoadProductsFailedEvent(errorCode);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showError(errorCode);
            }
            eventScope.end(event);
        }
    }

    /**
     * Recorded as a ToggleSellingEvent named onToggleSellingRequested, carrying only the product
     * id.
     */
    @Override
    public void showSellingProgress(String productId) {
        ToggleSellingEvent event = new ToggleSellingEvent(productId);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showSellingProgress(productId);
            }
            eventScope.end(event);
        }
    }

    /**
     * Start and stop failures use separate event classes and names, so both can be recorded for
     * one product id.
     */
    @Override
    public void showStartSellingError(String productId, ErrorResponse.Code errorCode) {
       StartSellingFailedEvent event = new StartSellingFailedEvent(productId, errorCode);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showStartSellingError(productId, errorCode);
            }
            eventScope.end(event);
        }
    }

    @Override
    public void showStopSellingError(String productId, ErrorResponse.Code errorCode) {
       StopSellingFailedEvent event = new StopSellingFailedEvent(productId, errorCode);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showStopSellingError(productId, errorCode);
            }
            eventScope.end(event);
        }
    }

    /**
     * Success events carry only the product id; their failure counterparts add the error code.
     */
    @Override
    public void showStartSellingSuccess(String productId) {
       StartSellingSucceededEvent event = new StartSellingSucceededEvent(productId);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showStartSellingSuccess(productId);
            }
            eventScope.end(event);
        }
    }

    @Override
    public void showStopSellingSuccess(String productId) {
       StopSellingSucceededEvent event = new StopSellingSucceededEvent(productId);
        eventScope.begin(event);
        Set<ProductListView> views = this.views;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.views) {
                view.showStopSellingSuccess(productId);
            }
            eventScope.end(event);
        }
    }

    /**
     * Inner, not static, so each event also holds a reference to the dispatcher that created it;
     * the name string and EventMode.class go to the BroadcastEvent constructor.
     */
    public class LoadSectionsSuccessEvent extends BroadcastEvent<ProductListView> {

        public final List<ProductSection> sections;

        LoadSectionsSuccessEvent(List<ProductSection> sections) {
            super("onLoadSectionsSuccess", EventMode.class);
            this.sections = sections;
        }

        /**
         * Calls showSections with the stored list, the same call that showSections forwarded when
         * the event was made.
         */
        @Override
        public void dispatch(ProductListView view) {
            view.showSections(sections);
        }
    }
    /**
     * Carries no arguments, so every dispatch just calls showLoading.
     */
    public class LoadProductsStartedEvent extends BroadcastEvent<ProductListView> {

        LoadProductsStartedEvent() {
            super("onLoadProductsStarted", EventMode.class);
        }

        @Override
        public void dispatch(ProductListView view) {
            view.showLoading();
        }
    }

    public class LoadProductsSuccessEvent extends BroadcastEvent<ProductListView> {

        public final List<? extends Product> products;
        public final List<ProductSection> sections;

        LoadProductsSuccessEvent(List<? extends Product> products, List<ProductSection> sections) {
            super("onLoadProductsSuccess", EventMode.class);
            this.products = products;
            this.sections = sections;
        }

        /**
         * Passes both stored lists unchanged, matching the arguments of the original showProducts
         * call.
         */
        @Override
        public void dispatch(ProductListView view) {
            view.showProducts(products, sections);
        }
    }

    /**
     * Counterpart of LoadProductsStartedEvent; dispatch calls hideLoading.
     */
    public class LoadProductsFinishedEvent extends BroadcastEvent<ProductListView> {

        LoadProductsFinishedEvent() {
            super("onLoadProductsFinished", EventMode.class);
        }

        @Override
        public void dispatch(ProductListView view) {
            view.hideLoading();
        }
    }

    public class LoadProductsFailedEvent extends BroadcastEvent<ProductListView> {

        public final ErrorResponse.Code errorCode;

        LoadProductsFailedEvent(ErrorResponse.Code errorCode) {
            super("onLoadProductsFailed", EventMode.class);
            this.errorCode = errorCode;
        }

        /**
         * Replays showError with the stored code.
         */
        @Override
        public void dispatch(ProductListView view) {
            view.showError(errorCode);
        }
    }

    /**
     * Named onBasketUpdated, yet its dispatch calls retry, which is what
     * ProductsEventDispatcher.retry records it for.
     */
    public class BasketUpdatedEvent extends BroadcastEvent<ProductListView> {

        BasketUpdatedEvent() {
            super("onBasketUpdated", EventMode.class);

        }

        @Override
        public void dispatch(ProductListView view) {
            view.retry();
        }
    }

    /**
     * Stores the product id from showSellingProgress; dispatch calls showSellingProgress with it.
     */
    public class ToggleSellingEvent extends BroadcastEvent<ProductListView> {

        public final String productId;

        ToggleSellingEvent(String productId) {
            super("onToggleSellingRequested", EventMode.class);
            this.productId = productId;
        }

        @Override
        public void dispatch(ProductListView view) {
            view.showSellingProgress(productId);
        }
    }

    public class StartSellingSucceededEvent extends BroadcastEvent<ProductListView> {

        public final String productId;

        StartSellingSucceededEvent(String productId) {
            super("onProductStartSellingSuccess", EventMode.class);
            this.productId = productId;
        }

        /**
         * Replays showStartSellingSuccess for the stored product id.
         */
        @Override
        public void dispatch(ProductListView view) {
            view.showStartSellingSuccess(productId);
        }
    }

    public class StartSellingFailedEvent extends BroadcastEvent<ProductListView> {

        public final String productId;
        public final ErrorResponse.Code errorCode;

        StartSellingFailedEvent(String productId, ErrorResponse.Code errorCode) {
            super("onProductStartSellingFailed", EventMode.class);
            this.productId = productId;
            this.errorCode = errorCode;
        }

        /**
         * Hands back both the product id and the error code from the failed start.
         */
        @Override
        public void dispatch(ProductListView view) {
            view.showStartSellingError(productId, errorCode);
        }
    }

    public class StopSellingSucceededEvent extends BroadcastEvent<ProductListView> {

        public final String productId;

        StopSellingSucceededEvent(String productId) {
            super("onProductStopSellingSuccess", EventMode.class);
            this.productId = productId;
        }

        /**
         * Replays showStopSellingSuccess for the stored product id.
         */
        @Override
        public void dispatch(ProductListView view) {
            view.showStopSellingSuccess(productId);
        }
    }

    public class StopSellingFailedEvent extends BroadcastEvent<ProductListView> {

        public final String productId;
        public final ErrorResponse.Code errorCode;

        StopSellingFailedEvent(String productId, ErrorResponse.Code errorCode) {
            super("onProductStopSellingFailed", EventMode.class);
            this.productId = productId;
            this.errorCode = errorCode;
        }

        /**
         * Hands back both the product id and the error code from the failed stop.
         */
        @Override
        public void dispatch(ProductListView view) {
            view.showStopSellingError(productId, errorCode);
        }
    }
}
