package app.products;

import com.dorsatix.android.data.crabapi.products.Product;
import com.dorsatix.android.data.crabapi.products.ProductSection;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;
import java.util.Set;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Every ProductListView call is wrapped in a matching BroadcastEvent and forwarded to each
 * attached view. Each event's dispatch repeats that same view call with the stored arguments, so
 * an event alone is enough to apply it to a view.
 */
public class ProductsEventDispatcher extends MvpViewState<ProductListView>
        implements ProductListView {
    @Override
    public void retry() {
        // Retry is carried as BasketUpdatedEvent, whose dispatch calls retry.
        BasketUpdatedEvent event = new BasketUpdatedEvent();
        // The scope is begun before the views check. It is ended only when at least one view was
        // called.
        mViewCommands.beforeApply(event);
        // When views is null or empty, no view is called and the loop is skipped.
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.retry();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showSections(List<ProductSection> sections) {
        // The sections list is passed by reference to every view and kept in the event.
        LoadSectionsSuccessEvent event = new LoadSectionsSuccessEvent(sections);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showSections(sections);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showProducts(List<? extends Product> products, List<ProductSection> sections) {
        // Both lists are passed by reference to every view and kept in the event.
        LoadProductsSuccessEvent event = new LoadProductsSuccessEvent(products, sections);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showProducts(products, sections);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showLoading() {
        // Pairs with LoadProductsFinishedEvent from hideLoading.
        LoadProductsStartedEvent event = new LoadProductsStartedEvent();
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showLoading();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideLoading() {
        LoadProductsFinishedEvent event = new LoadProductsFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.hideLoading();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showError(ErrorResponse.Code errorCode) {
        LoadProductsFailedEvent event = new LoadProductsFailedEvent(errorCode);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showError(errorCode);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showSellingProgress(String productId) {
        // Selling progress is carried as ToggleSellingEvent for either start or stop.
        ToggleSellingEvent event = new ToggleSellingEvent(productId);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showSellingProgress(productId);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showStartSellingError(String productId, ErrorResponse.Code errorCode) {
       // A failed start carries both the product id and the error code, so the view can tell which
       // product failed.
       StartSellingFailedEvent event = new StartSellingFailedEvent(productId, errorCode);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showStartSellingError(productId, errorCode);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showStopSellingError(String productId, ErrorResponse.Code errorCode) {
       StopSellingFailedEvent event = new StopSellingFailedEvent(productId, errorCode);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showStopSellingError(productId, errorCode);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showStartSellingSuccess(String productId) {
       StartSellingSucceededEvent event = new StartSellingSucceededEvent(productId);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showStartSellingSuccess(productId);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showStopSellingSuccess(String productId) {
       StopSellingSucceededEvent event = new StopSellingSucceededEvent(productId);
        mViewCommands.beforeApply(event);
        Set<ProductListView> views = this.mViews;
        if (views != null && !views.isEmpty()) {
            for (ProductListView view : this.mViews) {
                view.showStopSellingSuccess(productId);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * The first super argument is the event's name. Here it does not match the view method name
     * showSections.
     */
    public class LoadSectionsSuccessEvent extends ViewCommand<ProductListView> {

        public final List<ProductSection> sections;

        LoadSectionsSuccessEvent(List<ProductSection> sections) {
            super("onLoadSectionsSuccess", AddToEndStrategy.class);
            this.sections = sections;
        }

        @Override
        public void apply(ProductListView view) {
            view.showSections(sections);
        }
    }
    public class LoadProductsStartedEvent extends ViewCommand<ProductListView> {

        LoadProductsStartedEvent() {
            super("onLoadProductsStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProductListView view) {
            view.showLoading();
        }
    }

    public class LoadProductsSuccessEvent extends ViewCommand<ProductListView> {

        public final List<? extends Product> products;
        public final List<ProductSection> sections;

        LoadProductsSuccessEvent(List<? extends Product> products, List<ProductSection> sections) {
            super("onLoadProductsSuccess", AddToEndStrategy.class);
            this.products = products;
            this.sections = sections;
        }

        @Override
        public void apply(ProductListView view) {
            view.showProducts(products, sections);
        }
    }

    public class LoadProductsFinishedEvent extends ViewCommand<ProductListView> {

        LoadProductsFinishedEvent() {
            super("onLoadProductsFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProductListView view) {
            view.hideLoading();
        }
    }

    public class LoadProductsFailedEvent extends ViewCommand<ProductListView> {

        public final ErrorResponse.Code errorCode;

        LoadProductsFailedEvent(ErrorResponse.Code errorCode) {
            super("onLoadProductsFailed", AddToEndStrategy.class);
            this.errorCode = errorCode;
        }

        @Override
        public void apply(ProductListView view) {
            view.showError(errorCode);
        }
    }

    public class BasketUpdatedEvent extends ViewCommand<ProductListView> {

        BasketUpdatedEvent() {
            // The event name onBasketUpdated corresponds to retry, not to a basket method on the
            // view.
            super("onBasketUpdated", AddToEndStrategy.class);

        }

        @Override
        public void apply(ProductListView view) {
            view.retry();
        }
    }

    public class ToggleSellingEvent extends ViewCommand<ProductListView> {

        public final String productId;

        ToggleSellingEvent(String productId) {
            // The event name onToggleSellingRequested corresponds to showSellingProgress.
            super("onToggleSellingRequested", AddToEndStrategy.class);
            this.productId = productId;
        }

        @Override
        public void apply(ProductListView view) {
            view.showSellingProgress(productId);
        }
    }

    public class StartSellingSucceededEvent extends ViewCommand<ProductListView> {

        public final String productId;

        StartSellingSucceededEvent(String productId) {
            super("onProductStartSellingSuccess", AddToEndStrategy.class);
            this.productId = productId;
        }

        @Override
        public void apply(ProductListView view) {
            view.showStartSellingSuccess(productId);
        }
    }

    public class StartSellingFailedEvent extends ViewCommand<ProductListView> {

        public final String productId;
        public final ErrorResponse.Code errorCode;

        StartSellingFailedEvent(String productId, ErrorResponse.Code errorCode) {
            super("onProductStartSellingFailed", AddToEndStrategy.class);
            this.productId = productId;
            this.errorCode = errorCode;
        }

        @Override
        public void apply(ProductListView view) {
            view.showStartSellingError(productId, errorCode);
        }
    }

    public class StopSellingSucceededEvent extends ViewCommand<ProductListView> {

        public final String productId;

        StopSellingSucceededEvent(String productId) {
            super("onProductStopSellingSuccess", AddToEndStrategy.class);
            this.productId = productId;
        }

        @Override
        public void apply(ProductListView view) {
            view.showStopSellingSuccess(productId);
        }
    }

    public class StopSellingFailedEvent extends ViewCommand<ProductListView> {

        public final String productId;
        public final ErrorResponse.Code errorCode;

        StopSellingFailedEvent(String productId, ErrorResponse.Code errorCode) {
            super("onProductStopSellingFailed", AddToEndStrategy.class);
            this.productId = productId;
            this.errorCode = errorCode;
        }

        @Override
        public void apply(ProductListView view) {
            view.showStopSellingError(productId, errorCode);
        }
    }
}
