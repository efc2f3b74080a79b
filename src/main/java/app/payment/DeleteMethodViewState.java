/*
 * Implements PaymentMethodsView by forwarding each view call to the views in b and wrapping that
 * call in a command object. Every public method follows one order: build the command holding the
 * call's argument, pass it to a.b, stop if b is null or empty, call the same method on each view
 * in b, then pass the command to a.a. Each nested command's a method repeats its one call, with
 * the stored argument, on whatever view it is given.
 */
package app.payment;

import com.dorsatix.android.data.crabapi.payment.PaymentMethod;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

public class DeleteMethodViewState extends t2.a_2<PaymentMethodsView> implements PaymentMethodsView {


    /**
     * Worked case: with two views in b, onItemRemoved(7) hands the command to a.b, calls
     * onItemRemoved(7) on both views, then hands it to a.a. With b empty it stops after a.b, so
     * a.a never sees that command.
     */
    @Override
    public void onItemRemoved(int id) {
        DeleteMethodSuccessCommand command =
                new DeleteMethodSuccessCommand(id);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.onItemRemoved(id);
        }

        a.a(command);
    }


    /**
     * Pairs showLoadError with LoadMethodsFailedCommand. The command keeps the code unchecked, so
     * a null code is repeated as null.
     */
    @Override
    public void showLoadError(ErrorResponse.Code code) {
        LoadMethodsFailedCommand command =
                new LoadMethodsFailedCommand(code);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.showLoadError(code);
        }

        a.a(command);
    }


    /**
     * Follows the same order as onItemRemoved, but the command has no argument to keep.
     */
    @Override
    public void onRemoveFinished() {
        DeleteMethodFinishedCommand command =
                new DeleteMethodFinishedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.onRemoveFinished();
        }

        a.a(command);
    }


    @Override
    public void onLoadFinished() {
        LoadMethodsFinishedCommand command =
                new LoadMethodsFinishedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.onLoadFinished();
        }

        a.a(command);
    }


    /**
     * Pairs showRemoveError with DeleteMethodFailedCommand, which is the only command besides
     * LoadMethodsFailedCommand that passes u2.c_2 to its superclass.
     */
    @Override
    public void showRemoveError(ErrorResponse.Code code) {
        DeleteMethodFailedCommand command =
                new DeleteMethodFailedCommand(code);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.showRemoveError(code);
        }

        a.a(command);
    }


    @Override
    public void showRemoveProgress() {
        DeleteMethodStartedCommand command =
                new DeleteMethodStartedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.showRemoveProgress();
        }

        a.a(command);
    }


    @Override
    public void showLoadProgress() {
        LoadMethodsStartedCommand command =
                new LoadMethodsStartedCommand();

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.showLoadProgress();
        }

        a.a(command);
    }


    /**
     * The command stores the list reference itself, not a copy, so any change made to the list
     * afterwards is what the command passes when it repeats the call.
     */
    @Override
    public void showMethods(List<PaymentMethod> typedList) {
        LoadMethodsSuccessCommand command =
                new LoadMethodsSuccessCommand(typedList);

        a.b(command);

        if (b == null || b.isEmpty()) return;


        for (PaymentMethodsView view : b) {
            view.showMethods(typedList);
        }

        a.a(command);
    }


    /**
     * A non-static nested class, so each command holds a reference to the view state that built
     * it. Its constructor is package-private and hands a name string and a class to t2.b_2.
     */
    public class LoadMethodsSuccessCommand extends t2.b_2<PaymentMethodsView> {

        public final List<PaymentMethod> methods;

        LoadMethodsSuccessCommand(List<PaymentMethod> typedList) {
            super("onLoadMethodsSuccess", u2.b_2.class);
            methods = typedList;
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.showMethods(methods);
        }
    }


    public class LoadMethodsFailedCommand extends t2.b_2<PaymentMethodsView> {

        public final ErrorResponse.Code code;

        LoadMethodsFailedCommand(ErrorResponse.Code code) {
            super("onLoadMethodsFailed", u2.c_2.class);
            this.code = code;
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.showLoadError(code);
        }
    }


    /**
     * Keeps the removed item's id as an int, so repeating the call passes the same id.
     */
    public class DeleteMethodSuccessCommand extends t2.b_2<PaymentMethodsView> {

        public final int methodId;

        DeleteMethodSuccessCommand(int id) {
            super("onDeleteMethodSuccess", u2.b_2.class);
            methodId = id;
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.onItemRemoved(methodId);
        }
    }


    /**
     * Commands with no argument, such as this one, make the same single call on every view they
     * are given.
     */
    public class DeleteMethodStartedCommand extends t2.b_2<PaymentMethodsView> {

        DeleteMethodStartedCommand() {
            super("onDeleteMethodStarted", u2.b_2.class);
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.showRemoveProgress();
        }
    }


    public class LoadMethodsStartedCommand extends t2.b_2<PaymentMethodsView> {

        LoadMethodsStartedCommand() {
            super("onLoadMethodsStarted", u2.b_2.class);
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.showLoadProgress();
        }
    }


    public class LoadMethodsFinishedCommand extends t2.b_2<PaymentMethodsView> {

        LoadMethodsFinishedCommand() {
            super("onLoadMethodsFinished", u2.b_2.class);
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.onLoadFinished();
        }
    }


    public class DeleteMethodFinishedCommand extends t2.b_2<PaymentMethodsView> {

        DeleteMethodFinishedCommand() {
            super("onDeleteMethodFinished", u2.b_2.class);
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.onRemoveFinished();
        }
    }


    public class DeleteMethodFailedCommand extends t2.b_2<PaymentMethodsView> {

        public final ErrorResponse.Code code;

        DeleteMethodFailedCommand(ErrorResponse.Code code) {
            super("onDeleteMethodFailed", u2.c_2.class);
            this.code = code;
        }

        @Override
        public void a(PaymentMethodsView view) {
            view.showRemoveError(code);
        }
    }
}
