/*
 * Implements PaymentOrderView by forwarding each call to every view in b and wrapping that call in
 * a command object that can repeat it. Each public method builds its command, passes it to a.b,
 * returns early when b is null or empty, calls the same method on each view in b, and only then
 * passes the command to a.a. The nested commands share names with those in DeleteMethodViewState.
 * Because they are nested, they are separate types for a different view interface.
 */
package app.payment;

import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse;
import com.dorsatix.android.data.crabapi.payment.PaymentMethod;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

public class PaymentViewState extends t2.a_2<PaymentOrderView> implements PaymentOrderView {


    /**
     * The command keeps the caller's list reference, so later changes to that list show when the
     * command repeats showPaymentMethods.
     */
    @Override
    public void showPaymentMethods(List<PaymentMethod> paymentMethods) {
        LoadMethodsSuccessCommand command =
                new LoadMethodsSuccessCommand(paymentMethods);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
           view.showPaymentMethods(paymentMethods);
        }

        a.a(command);
    }


    /**
     * Worked case: with one view in b, showMethodsError(c) passes the command to a.b, calls
     * showMethodsError(c) on that view, then passes it to a.a. With b null, only a.b is reached.
     */
    @Override
    public void showMethodsError(ErrorResponse.Code code) {
        LoadMethodsFailedCommand command =
                new LoadMethodsFailedCommand(code);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
            view.showMethodsError(code);
        }

        a.a(command);
    }


    /**
     * Pairs show3dsAuth with PaymentApproveSuccessCommand, which keeps the Need3DSAuth object to
     * pass again when it repeats the call.
     */
    @Override
    public void show3dsAuth(CardPaymentResponse.Need3DSAuth auth) {
        PaymentApproveSuccessCommand command =
                new PaymentApproveSuccessCommand(auth);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
            view.show3dsAuth(auth);
        }

        a.a(command);
    }


    /**
     * showLoading and hideLoading go through the PaymentApproveStarted and PaymentApproveFinished
     * commands, while the methods-loading pair uses the LoadMethods commands.
     */
    @Override
    public void showLoading() {
        PaymentApproveStartedCommand command =
                new PaymentApproveStartedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
            view.showLoading();
        }

        a.a(command);
    }


    @Override
    public void showMethodsLoading() {
        LoadMethodsStartedCommand command =
                new LoadMethodsStartedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
            view.showMethodsLoading();
        }

        a.a(command);
    }

    /**
     * Goes through LoadMethodsFinishedCommand, the counterpart of the command that
     * showMethodsLoading builds.
     */
    @Override
    public void hideMethodsLoading() {
        LoadMethodsFinishedCommand command =
                new LoadMethodsFinishedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
            view.hideMethodsLoading();
        }

        a.a(command);
    }


    @Override
    public void hideLoading() {
        PaymentApproveFinishedCommand command =
                new PaymentApproveFinishedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
            view.hideLoading();
        }

        a.a(command);
    }


    /**
     * Unlike LoadMethodsFailedCommand, the command built here passes u2.b_2 to its superclass, the
     * same class that the success and progress commands pass.
     */
    @Override
    public void showPaymentError(ErrorResponse.Code code) {
        PaymentApproveFailedCommand command =
                new PaymentApproveFailedCommand(code);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentOrderView view : b) {
            view.showPaymentError(code);
        }

        a.a(command);
    }


    /**
     * Each command's constructor is package-private and gives its superclass a name string plus a
     * class. Its a method then replays exactly one PaymentOrderView call.
     */
    public class LoadMethodsSuccessCommand extends t2.b_2<PaymentOrderView> {

        public final List<PaymentMethod> methods;

        LoadMethodsSuccessCommand(List<PaymentMethod> paymentMethods) {
            super("onLoadPaymentMethodsSuccess", u2.b_2.class);
            methods = paymentMethods;
        }

        @Override
        public void a(PaymentOrderView view) {
            view.showPaymentMethods(methods);
        }
    }


    /**
     * The only command in this class whose constructor passes u2.c_2.
     */
    public class LoadMethodsFailedCommand extends t2.b_2<PaymentOrderView> {

        public final ErrorResponse.Code code;

        LoadMethodsFailedCommand(ErrorResponse.Code code) {
            super("onLoadPaymentMethodsFailed", u2.c_2.class);
            this.code = code;
        }

        @Override
        public void a(PaymentOrderView view) {
            view.showMethodsError(code);
        }
    }


    /**
     * The auth reference is public and final, so it is fixed once the command is built.
     */
    public class PaymentApproveSuccessCommand extends t2.b_2<PaymentOrderView> {

        public final CardPaymentResponse.Need3DSAuth auth;

        PaymentApproveSuccessCommand(CardPaymentResponse.Need3DSAuth auth) {
            super("onPaymentApproveSuccess", u2.b_2.class);
            this.auth = auth;
        }

        @Override
        public void a(PaymentOrderView view) {
            view.show3dsAuth(auth);
        }
    }


    /**
     * Carries no fields of its own, so its a method always makes the same single call.
     */
    public class PaymentApproveStartedCommand extends t2.b_2<PaymentOrderView> {

        PaymentApproveStartedCommand() {
            super("onPaymentApproveStarted", u2.b_2.class);
        }

        @Override
        public void a(PaymentOrderView view) {
            view.showLoading();
        }
    }


    public class LoadMethodsStartedCommand extends t2.b_2<PaymentOrderView> {

        LoadMethodsStartedCommand() {
            super("onLoadPaymentMethodsStarted", u2.b_2.class);
        }

        @Override
        public void a(PaymentOrderView view) {
            view.showMethodsLoading();
        }
    }


    public class LoadMethodsFinishedCommand extends t2.b_2<PaymentOrderView> {

        LoadMethodsFinishedCommand() {
            super("onLoadPaymentMethodsFinished", u2.b_2.class);
        }

        @Override
        public void a(PaymentOrderView view) {
            view.hideMethodsLoading();
        }
    }


    public class PaymentApproveFinishedCommand extends t2.b_2<PaymentOrderView> {

        PaymentApproveFinishedCommand() {
            super("onPaymentApproveFinished", u2.b_2.class);
        }

        @Override
        public void a(PaymentOrderView view) {
            view.hideLoading();
        }
    }


    public class PaymentApproveFailedCommand extends t2.b_2<PaymentOrderView> {

        public final ErrorResponse.Code code;

        PaymentApproveFailedCommand(ErrorResponse.Code code) {
            super("onPaymentApproveFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(PaymentOrderView view) {
            view.showPaymentError(code);
        }
    }
}
