package app.orderdetail;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.order.Order;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Each view callback is wrapped in a command that is started in eventScope before live views are
 * called. The command is finished only after at least one view has received it. When no view is
 * attached, finish is skipped and the command stays open in eventScope. The dispatch method on
 * each command repeats the same call, with its stored arguments, on a single view.
 */
public class OrderViewBroadcaster extends MvpViewState<OrderDetailsView> implements OrderDetailsView {

    @Override
    public void showOrderDetails(Order order) {
        OrderLoadSuccessCommand cmd = new OrderLoadSuccessCommand(order);
        // Started before the observer check, so eventScope sees every event even when no view is
        // attached.
        mViewCommands.beforeApply(cmd);
        // Live views are called directly here, not through cmd.dispatch. Any change to a callback
        // must therefore be made in both places.
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.showOrderDetails(order);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showActionSuccess() {
        OrderActionSuccessCommand cmd = new OrderActionSuccessCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.showActionSuccess();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showProgress() {
        OrderActionStartedCommand cmd = new OrderActionStartedCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        OrderActionErrorCommand cmd = new OrderActionErrorCommand(code);
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.showError(code);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showCardSavePrompt() {
        CreditCardSavedCommand cmd = new CreditCardSavedCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.showCardSavePrompt();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void hideProgress() {
        OrderActionFinishedCommand cmd = new OrderActionFinishedCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showLoadError(ErrorResponse.Code code) {
        OrderLoadErrorCommand cmd = new OrderLoadErrorCommand(code);
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.showLoadError(code);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showLoading() {
        OrderLoadStartedCommand cmd = new OrderLoadStartedCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.showLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void hideLoading() {
        OrderLoadFinishedCommand cmd = new OrderLoadFinishedCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderDetailsView view : mViews) {
                view.hideLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    /**
     * The name passed to super must equal the view method that dispatch calls; keep them in step
     * when renaming.
     */
    public class CreditCardSavedCommand extends ViewCommand<OrderDetailsView> {
        CreditCardSavedCommand() {
            // Credit card saved, action success and action error use StickyEventMode, unlike the
            // started and finished events.
            super("onCreditCardSaved", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.showCardSavePrompt();
        }
    }

    public class OrderActionErrorCommand extends ViewCommand<OrderDetailsView> {
        /**
         * Stored so that dispatch can deliver the same code after the original call has returned.
         */
        public final ErrorResponse.Code code;
        OrderActionErrorCommand(ErrorResponse.Code code) {
            super("onOrderActionError", OneExecutionStateStrategy.class);
            this.code = code;
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.showError(code);
        }
    }

    public class OrderActionSuccessCommand extends ViewCommand<OrderDetailsView> {
        OrderActionSuccessCommand() {
            super("onOrderActionSuccess", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.showActionSuccess();
        }
    }

    public class OrderActionFinishedCommand extends ViewCommand<OrderDetailsView> {
        OrderActionFinishedCommand() {
            // Started and finished events use plain EventMode in both the action and load groups.
            super("onOrderActionFinished", AddToEndStrategy.class);
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.hideProgress();
        }
    }

    public class OrderActionStartedCommand extends ViewCommand<OrderDetailsView> {
        OrderActionStartedCommand() {
            super("onOrderActionStarted", AddToEndStrategy.class);
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.showProgress();
        }
    }

    public class OrderLoadSuccessCommand extends ViewCommand<OrderDetailsView> {
        /**
         * The order is held by reference, so a later dispatch delivers the same instance.
         */
        public final Order order;
        OrderLoadSuccessCommand(Order order) {
            // Load success alone uses OneShotEventMode. Load error, started and finished use
            // EventMode.
            super("onOrderLoadSuccess", AddToEndSingleStrategy.class);
            this.order = order;
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.showOrderDetails(order);
        }
    }

    public class OrderLoadErrorCommand extends ViewCommand<OrderDetailsView> {
        public final ErrorResponse.Code code;
        OrderLoadErrorCommand(ErrorResponse.Code code) {
            super("onOrderLoadError", AddToEndStrategy.class);
            this.code = code;
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.showLoadError(code);
        }
    }

    public class OrderLoadFinishedCommand extends ViewCommand<OrderDetailsView> {
        OrderLoadFinishedCommand() {
            super("onOrderLoadFinished", AddToEndStrategy.class);
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.hideLoading();
        }
    }

    public class OrderLoadStartedCommand extends ViewCommand<OrderDetailsView> {
        OrderLoadStartedCommand() {
            super("onOrderLoadStarted", AddToEndStrategy.class);
        }
        @Override
        public void apply(OrderDetailsView view) {
            view.showLoading();
        }
    }

}
