package app.payment;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.payment.PaymentMethod;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

/**
 * Each method records a command, calls the views attached now, then marks the command applied, so
 * views attached later replay the state.
 */
public class DeleteMethodViewState extends MvpViewState<PaymentMethodsView> implements PaymentMethodsView {


    @Override
    public void onItemRemoved(int id) {
        DeleteMethodSuccessCommand command =
                new DeleteMethodSuccessCommand(id);

        // Recorded first so the removal is kept even with no view attached.
        mViewCommands.beforeApply(command);

        // An early return leaves the command recorded but unapplied, to be replayed when a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.onItemRemoved(id);
        }

        // Reached only after all attached views ran the call.
        mViewCommands.afterApply(command);
    }


    @Override
    public void showLoadError(ErrorResponse.Code code) {
        LoadMethodsFailedCommand command =
                new LoadMethodsFailedCommand(code);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.showLoadError(code);
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void onRemoveFinished() {
        DeleteMethodFinishedCommand command =
                new DeleteMethodFinishedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.onRemoveFinished();
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void onLoadFinished() {
        LoadMethodsFinishedCommand command =
                new LoadMethodsFinishedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.onLoadFinished();
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void showRemoveError(ErrorResponse.Code code) {
        DeleteMethodFailedCommand command =
                new DeleteMethodFailedCommand(code);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.showRemoveError(code);
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void showRemoveProgress() {
        DeleteMethodStartedCommand command =
                new DeleteMethodStartedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.showRemoveProgress();
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void showLoadProgress() {
        LoadMethodsStartedCommand command =
                new LoadMethodsStartedCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.showLoadProgress();
        }

        mViewCommands.afterApply(command);
    }


    @Override
    public void showMethods(List<PaymentMethod> typedList) {
        LoadMethodsSuccessCommand command =
                new LoadMethodsSuccessCommand(typedList);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;


        for (PaymentMethodsView view : mViews) {
            view.showMethods(typedList);
        }

        mViewCommands.afterApply(command);
    }


    public class LoadMethodsSuccessCommand extends ViewCommand<PaymentMethodsView> {

        public final List<PaymentMethod> methods;

        LoadMethodsSuccessCommand(List<PaymentMethod> typedList) {
            super("onLoadMethodsSuccess", AddToEndStrategy.class);
            // Keeps the caller's list by reference rather than copying it, so replay shows its
            // current contents.
            methods = typedList;
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.showMethods(methods);
        }
    }


    public class LoadMethodsFailedCommand extends ViewCommand<PaymentMethodsView> {

        public final ErrorResponse.Code code;

        LoadMethodsFailedCommand(ErrorResponse.Code code) {
            // Load and delete failures use u2.c_2, a different strategy from the other commands
            // here.
            super("onLoadMethodsFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.showLoadError(code);
        }
    }


    public class DeleteMethodSuccessCommand extends ViewCommand<PaymentMethodsView> {

        /**
         * The id is stored as given; removing the same id twice queues two commands that are both
         * replayed.
         */
        public final int methodId;

        DeleteMethodSuccessCommand(int id) {
            super("onDeleteMethodSuccess", AddToEndStrategy.class);
            methodId = id;
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.onItemRemoved(methodId);
        }
    }


    public class DeleteMethodStartedCommand extends ViewCommand<PaymentMethodsView> {

        DeleteMethodStartedCommand() {
            super("onDeleteMethodStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.showRemoveProgress();
        }
    }


    public class LoadMethodsStartedCommand extends ViewCommand<PaymentMethodsView> {

        LoadMethodsStartedCommand() {
            super("onLoadMethodsStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.showLoadProgress();
        }
    }


    public class LoadMethodsFinishedCommand extends ViewCommand<PaymentMethodsView> {

        LoadMethodsFinishedCommand() {
            super("onLoadMethodsFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.onLoadFinished();
        }
    }


    public class DeleteMethodFinishedCommand extends ViewCommand<PaymentMethodsView> {

        DeleteMethodFinishedCommand() {
            super("onDeleteMethodFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.onRemoveFinished();
        }
    }


    public class DeleteMethodFailedCommand extends ViewCommand<PaymentMethodsView> {

        public final ErrorResponse.Code code;

        DeleteMethodFailedCommand(ErrorResponse.Code code) {
            super("onDeleteMethodFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PaymentMethodsView view) {
            view.showRemoveError(code);
        }
    }
}
