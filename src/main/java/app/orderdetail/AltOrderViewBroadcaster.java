package app.orderdetail;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.order.Order;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Same start, deliver, then finish order as OrderViewBroadcaster, limited to the four load
 * callbacks. Without observers the command is started but never finished.
 */
public class AltOrderViewBroadcaster extends MvpViewState<OrderInfoView> implements OrderInfoView {
    @Override
    public void showOrder(Order order) {
        AltOrderLoadSuccessCommand cmd = new AltOrderLoadSuccessCommand(order);
        // Started before the observer check, so eventScope sees the event even when no view is
        // attached.
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderInfoView view : mViews) {
                view.showOrder(order);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showError(ErrorResponse.Code code) {
        AltOrderLoadErrorCommand cmd = new AltOrderLoadErrorCommand(code);
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderInfoView view : mViews) {
                view.showError(code);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showLoading() {
        AltOrderLoadStartedCommand cmd = new AltOrderLoadStartedCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderInfoView view : mViews) {
                view.showLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void hideLoading() {
        AltOrderLoadFinishedCommand cmd = new AltOrderLoadFinishedCommand();
        mViewCommands.beforeApply(cmd);
        if (mViews != null && !mViews.isEmpty()) {
            for (OrderInfoView view : mViews) {
                view.hideLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    public class AltOrderLoadSuccessCommand extends ViewCommand<OrderInfoView> {
        public final Order order;

        AltOrderLoadSuccessCommand(Order order) {
            // Every command here uses EventMode, including load success, which uses
            // OneShotEventMode in OrderViewBroadcaster.
            super("onOrderLoadSuccess", AddToEndStrategy.class);
            this.order = order;
        }
        @Override
        public void apply(OrderInfoView view) {
            view.showOrder(order);
        }
    }

    public class AltOrderLoadErrorCommand extends ViewCommand<OrderInfoView> {
        public final ErrorResponse.Code code;

        AltOrderLoadErrorCommand(ErrorResponse.Code code) {
            // The name string must equal the view method that dispatch calls.
            super("onOrderLoadError", AddToEndStrategy.class);
            this.code = code;
        }
        @Override
        public void apply(OrderInfoView view) {
            view.showError(code);
        }
    }

    public class AltOrderLoadFinishedCommand extends ViewCommand<OrderInfoView> {
        AltOrderLoadFinishedCommand() {
            super("onOrderLoadFinished", AddToEndStrategy.class);
        }
        @Override
        public void apply(OrderInfoView view) {
            view.hideLoading();
        }
    }

    public class AltOrderLoadStartedCommand extends ViewCommand<OrderInfoView> {
        AltOrderLoadStartedCommand() {
            super("onOrderLoadStarted", AddToEndStrategy.class);
        }
        @Override
        public void apply(OrderInfoView view) {
            view.showLoading();
        }
    }

}
