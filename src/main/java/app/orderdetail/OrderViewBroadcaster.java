/*
 * Implements OrderDetailsView by turning each of its nine calls into a command. Each command is
 * handed to eventScope with start, the call is forwarded to every current observer, and then
 * finish is called. The calls fall into two groups: order loading (showLoading, hideLoading,
 * showOrderDetails, showLoadError) and order actions (showProgress, hideProgress,
 * showActionSuccess, showError, showCardSavePrompt). Commands use one of three modes:
 * StickyEventMode for action success, action error and the card prompt, OneShotEventMode for the
 * loaded order, and EventMode for the rest.
 */
package app.orderdetail;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.order.Order;

import strategy.EventMode;
import strategy.OneShotEventMode;
import strategy.StickyEventMode;
import viewstate.BroadcastEvent;
import viewstate.EventDispatcher;

public class OrderViewBroadcaster extends EventDispatcher<OrderDetailsView> implements OrderDetailsView {

    @Override
    public void showOrderDetails(Order order) {
        OrderLoadSuccessCommand cmd = new OrderLoadSuccessCommand(order);
        // start comes before the observer check, so the command reaches eventScope whether or not
        // any view is attached.
        eventScope.start(cmd);
        // finish runs only after at least one observer was called. With null or empty observers,
        // it is skipped for this command.
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.showOrderDetails(order);
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showActionSuccess() {
        // There is no argument to carry, so the command has no fields.
        OrderActionSuccessCommand cmd = new OrderActionSuccessCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.showActionSuccess();
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showProgress() {
        OrderActionStartedCommand cmd = new OrderActionStartedCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.showProgress();
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        // showError belongs to the action group and uses OrderActionErrorCommand. Load failures go
        // through showLoadError and OrderLoadErrorCommand instead, which use a different mode.
        OrderActionErrorCommand cmd = new OrderActionErrorCommand(code);
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.showError(code);
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showCardSavePrompt() {
        // showCardSavePrompt is carried by CreditCardSavedCommand, which replays the same prompt
        // call in dispatch.
        CreditCardSavedCommand cmd = new CreditCardSavedCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.showCardSavePrompt();
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void hideProgress() {
        // Paired with showProgress; both are wrapped in EventMode commands.
        OrderActionFinishedCommand cmd = new OrderActionFinishedCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.hideProgress();
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showLoadError(ErrorResponse.Code code) {
        // A load error keeps its code in the command so that dispatch can pass it on.
        OrderLoadErrorCommand cmd = new OrderLoadErrorCommand(code);
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.showLoadError(code);
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showLoading() {
        OrderLoadStartedCommand cmd = new OrderLoadStartedCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.showLoading();
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void hideLoading() {
        OrderLoadFinishedCommand cmd = new OrderLoadFinishedCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderDetailsView view : observers) {
                view.hideLoading();
            }
            eventScope.finish(cmd);
        }
    }

    public class CreditCardSavedCommand extends BroadcastEvent<OrderDetailsView> {
        CreditCardSavedCommand() {
            // Sticky mode is shared by this command, action error and action success. The progress
            // and load commands use EventMode.
            super("onCreditCardSaved", StickyEventMode.class);
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.showCardSavePrompt();
        }
    }

    public class OrderActionErrorCommand extends BroadcastEvent<OrderDetailsView> {
        /**
         * Final, so the code given to showError is the one that dispatch later passes.
         */
        public final ErrorResponse.Code code;
        OrderActionErrorCommand(ErrorResponse.Code code) {
            super("onOrderActionError", StickyEventMode.class);
            this.code = code;
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.showError(code);
        }
    }

    public class OrderActionSuccessCommand extends BroadcastEvent<OrderDetailsView> {
        OrderActionSuccessCommand() {
            super("onOrderActionSuccess", StickyEventMode.class);
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.showActionSuccess();
        }
    }

    public class OrderActionFinishedCommand extends BroadcastEvent<OrderDetailsView> {
        OrderActionFinishedCommand() {
            // Progress start and finish use plain EventMode, unlike the action outcome commands.
            super("onOrderActionFinished", EventMode.class);
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.hideProgress();
        }
    }

    public class OrderActionStartedCommand extends BroadcastEvent<OrderDetailsView> {
        OrderActionStartedCommand() {
            super("onOrderActionStarted", EventMode.class);
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.showProgress();
        }
    }

    public class OrderLoadSuccessCommand extends BroadcastEvent<OrderDetailsView> {
        /**
         * Holds the loaded Order so that dispatch can call showOrderDetails with it.
         */
        public final Order order;
        OrderLoadSuccessCommand(Order order) {
            // This is the only command here that uses OneShotEventMode.
            super("onOrderLoadSuccess", OneShotEventMode.class);
            this.order = order;
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.showOrderDetails(order);
        }
    }

    public class OrderLoadErrorCommand extends BroadcastEvent<OrderDetailsView> {
        public final ErrorResponse.Code code;
        OrderLoadErrorCommand(ErrorResponse.Code code) {
            // Unlike OrderActionErrorCommand, a load error uses EventMode rather than
            // StickyEventMode, and its dispatch calls showLoadError rather than showError.
            super("onOrderLoadError", EventMode.class);
            this.code = code;
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.showLoadError(code);
        }
    }

    public class OrderLoadFinishedCommand extends BroadcastEvent<OrderDetailsView> {
        OrderLoadFinishedCommand() {
            // Shares its label with the matching AltOrderViewBroadcaster command.
            super("onOrderLoadFinished", EventMode.class);
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.hideLoading();
        }
    }

    public class OrderLoadStartedCommand extends BroadcastEvent<OrderDetailsView> {
        OrderLoadStartedCommand() {
            // dispatch mirrors showLoading, so replaying this command calls the same view method
            // as the direct call.
            super("onOrderLoadStarted", EventMode.class);
        }
        @Override
        public void dispatch(OrderDetailsView view) {
            view.showLoading();
        }
    }

}
