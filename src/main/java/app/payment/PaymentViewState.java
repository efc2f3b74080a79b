package app.payment;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse;
import com.dorsatix.android.data.crabapi.payment.PaymentMethod;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

/**
 * Each call records a command before reaching attached views, so views attached later replay the
 * recorded state.
 */
public class PaymentViewState extends MvpViewState<PaymentOrderView> implements PaymentOrderView {


    @Override
    public void showPaymentMethods(List<PaymentMethod> paymentMethods) {
        LoadMethodsSuccessCommand command =
                new LoadMethodsSuccessCommand(paymentMethods);

        // Recorded before the empty-view check, so the state is kept even while no view is
        // attached.
        mViewCommands.beforeApply(command);

        // With no views attached, the command stays queued unapplied and is replayed once a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
           view.showPaymentMethods(paymentMethods);
        }

        // Runs only after every attached view got the call; an early return skips it.
        mViewCommands.afterApply(command);
    }


    @Override
    public void showMethodsError(ErrorResponse.Code code) {
        LoadMethodsFailedCommand command =
                new LoadMethodsFailedCommand(code);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
            view.showMethodsError(code);
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void show3dsAuth(CardPaymentResponse.Need3DSAuth auth) {
        PaymentApproveSuccessCommand command =
                new PaymentApproveSuccessCommand(auth);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
            view.show3dsAuth(auth);
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void showLoading() {
        PaymentApproveStartedCommand command =
                new PaymentApproveStartedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
            view.showLoading();
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void showMethodsLoading() {
        LoadMethodsStartedCommand command =
                new LoadMethodsStartedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
            view.showMethodsLoading();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideMethodsLoading() {
        LoadMethodsFinishedCommand command =
                new LoadMethodsFinishedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
            view.hideMethodsLoading();
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void hideLoading() {
        PaymentApproveFinishedCommand command =
                new PaymentApproveFinishedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
            view.hideLoading();
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void showPaymentError(ErrorResponse.Code code) {
        PaymentApproveFailedCommand command =
                new PaymentApproveFailedCommand(code);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentOrderView view : mViews) {
            view.showPaymentError(code);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * Holds the same list reference it was given, so later changes to that list also show up when
     * it is replayed.
     */
    public class LoadMethodsSuccessCommand extends ViewCommand<PaymentOrderView> {

        public final List<PaymentMethod> methods;

        LoadMethodsSuccessCommand(List<PaymentMethod> paymentMethods) {
            // This command and the methods-error one use different u2 strategy classes, which
            // decide how each is kept for replay.
            super("onLoadPaymentMethodsSuccess", AddToEndStrategy.class);
            methods = paymentMethods;
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.showPaymentMethods(methods);
        }
    }


    public class LoadMethodsFailedCommand extends ViewCommand<PaymentOrderView> {

        public final ErrorResponse.Code code;

        LoadMethodsFailedCommand(ErrorResponse.Code code) {
            // Uses u2.c_2, unlike the other commands here, so the error is kept for replay under
            // its own rules.
            super("onLoadPaymentMethodsFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.showMethodsError(code);
        }
    }


    public class PaymentApproveSuccessCommand extends ViewCommand<PaymentOrderView> {

        public final CardPaymentResponse.Need3DSAuth auth;

        PaymentApproveSuccessCommand(CardPaymentResponse.Need3DSAuth auth) {
            super("onPaymentApproveSuccess", AddToEndStrategy.class);
            this.auth = auth;
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.show3dsAuth(auth);
        }
    }


    public class PaymentApproveStartedCommand extends ViewCommand<PaymentOrderView> {

        PaymentApproveStartedCommand() {
            super("onPaymentApproveStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.showLoading();
        }
    }


    public class LoadMethodsStartedCommand extends ViewCommand<PaymentOrderView> {

        LoadMethodsStartedCommand() {
            super("onLoadPaymentMethodsStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.showMethodsLoading();
        }
    }


    public class LoadMethodsFinishedCommand extends ViewCommand<PaymentOrderView> {

        LoadMethodsFinishedCommand() {
            super("onLoadPaymentMethodsFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.hideMethodsLoading();
        }
    }


    public class PaymentApproveFinishedCommand extends ViewCommand<PaymentOrderView> {

        PaymentApproveFinishedCommand() {
            super("onPaymentApproveFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.hideLoading();
        }
    }


    public class PaymentApproveFailedCommand extends ViewCommand<PaymentOrderView> {

        public final ErrorResponse.Code code;

        PaymentApproveFailedCommand(ErrorResponse.Code code) {
            // Payment errors use u2.b_2, the same as the success commands, unlike the
            // methods-loading error.
            super("onPaymentApproveFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PaymentOrderView view) {
            view.showPaymentError(code);
        }
    }
}
