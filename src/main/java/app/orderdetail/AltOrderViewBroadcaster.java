/*
 * Implements OrderInfoView by wrapping each of its four calls in a command object. Each command is
 * handed to eventScope, the call is forwarded to every attached observer, and then the command is
 * finished. The nested command classes hold the call's argument and repeat the same view call in
 * dispatch.
 */
package app.orderdetail;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.order.Order;

import strategy.EventMode;
import viewstate.BroadcastEvent;
import viewstate.EventDispatcher;

public class AltOrderViewBroadcaster extends EventDispatcher<OrderInfoView> implements OrderInfoView {
    @Override
    public void showOrder(Order order) {
        AltOrderLoadSuccessCommand cmd = new AltOrderLoadSuccessCommand(order);
        // start runs before the observer check, so the command reaches eventScope even when no
        // view is attached.
        eventScope.start(cmd);
        // finish is reached only when at least one observer exists. With null or empty observers,
        // the started command is left unfinished here.
        if (observers != null && !observers.isEmpty()) {
            for (OrderInfoView view : observers) {
                view.showOrder(order);
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        // Same start, forward and finish sequence as showOrder, with the error code passed through
        // unchanged.
        AltOrderLoadErrorCommand cmd = new AltOrderLoadErrorCommand(code);
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderInfoView view : observers) {
                view.showError(code);
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void showLoading() {
        AltOrderLoadStartedCommand cmd = new AltOrderLoadStartedCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderInfoView view : observers) {
                view.showLoading();
            }
            eventScope.finish(cmd);
        }
    }

    @Override
    public void hideLoading() {
        AltOrderLoadFinishedCommand cmd = new AltOrderLoadFinishedCommand();
        eventScope.start(cmd);
        if (observers != null && !observers.isEmpty()) {
            for (OrderInfoView view : observers) {
                view.hideLoading();
            }
            eventScope.finish(cmd);
        }
    }

    public class AltOrderLoadSuccessCommand extends BroadcastEvent<OrderInfoView> {
        /**
         * Held so that dispatch passes the same Order that showOrder received.
         */
        public final Order order;

        AltOrderLoadSuccessCommand(Order order) {
            // Every command in this class passes EventMode.class; only the string differs between
            // them.
            super("onOrderLoadSuccess", EventMode.class);
            this.order = order;
        }
        @Override
        public void dispatch(OrderInfoView view) {
            view.showOrder(order);
        }
    }

    public class AltOrderLoadErrorCommand extends BroadcastEvent<OrderInfoView> {
        public final ErrorResponse.Code code;

        AltOrderLoadErrorCommand(ErrorResponse.Code code) {
            super("onOrderLoadError", EventMode.class);
            this.code = code;
        }
        @Override
        public void dispatch(OrderInfoView view) {
            view.showError(code);
        }
    }

    public class AltOrderLoadFinishedCommand extends BroadcastEvent<OrderInfoView> {
        AltOrderLoadFinishedCommand() {
            super("onOrderLoadFinished", EventMode.class);
        }
        @Override
        public void dispatch(OrderInfoView view) {
            view.hideLoading();
        }
    }

    public class AltOrderLoadStartedCommand extends BroadcastEvent<OrderInfoView> {
        AltOrderLoadStartedCommand() {
            super("onOrderLoadStarted", EventMode.class);
        }
        @Override
        public void dispatch(OrderInfoView view) {
            view.showLoading();
        }
    }

}
