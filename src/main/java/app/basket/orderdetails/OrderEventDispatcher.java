package app.basket.orderdetails;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.fields.Field;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.order.Order;

/**
 * Implements the view interface so a presenter can call it like one view, and each call is fanned
 * out to every attached view in b.
 */
public class OrderEventDispatcher extends MvpViewState<BasketOrderDetailsView> implements BasketOrderDetailsView  {

    @Override
    public void hideLoading() {
        // Each call wraps its arguments in an event first, so the same call can be replayed later
        // to views that attach afterwards.
        LoadSystemServicesFinishedEvent dispatchEvent = new LoadSystemServicesFinishedEvent();

        // The event goes to a before any view is touched, even when no view is attached; with b
        // null or empty, only this step runs and a.a is skipped.
        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.hideLoading();
            }
            // a.a runs only after every attached view has handled the call; if a view throws, it
            // is skipped.
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void hideOrderLoading() {
        CreateOrderFinishedEvent dispatchEvent = new CreateOrderFinishedEvent();

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.hideOrderLoading();
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showError(ErrorResponse.Code failureCode, String failureMessage) {
        // This call is routed through ImageUploadFailedEvent, so a general showError is recorded
        // as an image upload failure.
        ImageUploadFailedEvent dispatchEvent = new ImageUploadFailedEvent(failureCode, failureMessage);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showError(failureCode, failureMessage);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showLoadError(ErrorResponse.Code failureCode) {
        // showLoadError and showFields share the LoadSystemServices event family with showLoading
        // and hideLoading.
        LoadSystemServicesFailedEvent dispatchEvent = new LoadSystemServicesFailedEvent(failureCode);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showLoadError(failureCode);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showGeoSelected(GeoCodeMock geoCode, String mApiSettings, String language, boolean success, String errorMessage) {
        // The constructor parameters have other names, so mApiSettings is stored as fieldName,
        // language as fieldValue, success as required and errorMessage as fieldLabel; replay
        // passes them back in the same order.
        AddressFieldSelectedEvent dispatchEvent = new AddressFieldSelectedEvent(geoCode, mApiSettings, language, success, errorMessage);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showGeoSelected(geoCode, mApiSettings, language, success, errorMessage);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showValidationError(ValidationErrorResponse.ValidationErrorResult validationResult) {
        // Validation errors and order creation results use u2.c_2, not u2.b_2 as the other events
        // do, so a treats them differently.
        FieldsValidationErrorEvent dispatchEvent = new FieldsValidationErrorEvent(validationResult);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showValidationError(validationResult);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void reload() {
        // reload is routed through BasketUpdatedEvent, while showBasketSelected goes through
        // BasketChangedEvent.
        BasketUpdatedEvent dispatchEvent = new BasketUpdatedEvent();

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.reload();
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showOrderLoading() {
        CreateOrderStartedEvent dispatchEvent = new CreateOrderStartedEvent();

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showOrderLoading();
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showUploadStarted(String uploadKey) {
        ImageUploadStartedEvent dispatchEvent = new ImageUploadStartedEvent(uploadKey);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showUploadStarted(uploadKey);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showLevelSelected(String param, String group) {
        // param becomes listKey and group becomes listValue on the event.
        ListFieldSelectedEvent dispatchEvent = new ListFieldSelectedEvent(param, group);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showLevelSelected(param, group);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showImageUploaded(String uploadedKey, String uploadedUrl) {
        ImageUploadSuccessEvent dispatchEvent = new ImageUploadSuccessEvent(uploadedKey, uploadedUrl);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showImageUploaded(uploadedKey, uploadedUrl);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showBasketSelected(String query) {
        BasketChangedEvent dispatchEvent = new BasketChangedEvent(query);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showBasketSelected(query);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showOrderError(ErrorResponse.Code failureCode) {
        CreateOrderFailedEvent dispatchEvent = new CreateOrderFailedEvent(failureCode);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showOrderError(failureCode);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showFields(Field[] dishes) {
        // The array is kept by reference; any later change made by a caller also shows up when the
        // event is replayed.
        LoadSystemServicesSuccessEvent dispatchEvent = new LoadSystemServicesSuccessEvent(dishes);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showFields(dishes);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showOrderCreated(Order user) {
        // The event stores the argument as its order field.
        CreateOrderSuccessEvent dispatchEvent = new CreateOrderSuccessEvent(user);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showOrderCreated(user);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void hideProgress(String uploadKey) {
        ImageUploadFinishedEvent dispatchEvent = new ImageUploadFinishedEvent(uploadKey);

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.hideProgress(uploadKey);
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }

    @Override
    public void showLoading() {
        LoadSystemServicesStartedEvent dispatchEvent = new LoadSystemServicesStartedEvent();

        mViewCommands.beforeApply(dispatchEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : mViews) {
                basketOrderDetailsView.showLoading();
            }
            mViewCommands.afterApply(dispatchEvent);
        }
    }


    /**
     * Every event carries a tag string and a u2 class for a, and its a(view) sends the same call
     * back to a single view.
     */
    public class BasketChangedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final String query;

        BasketChangedEvent(String query) {
            super("onBasketChanged", AddToEndStrategy.class);
            this.query = query;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showBasketSelected(query);
        }
    }

    /**
     * Field names differ from the values they hold; a(view) passes them back in the order they
     * were stored, so showGeoSelected gets its original arguments.
     */
    public class AddressFieldSelectedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final GeoCodeMock geoCode;
        public final String fieldName;
        public final String fieldValue;
        public final boolean required;
        public final String fieldLabel;

        AddressFieldSelectedEvent(GeoCodeMock geoCode, String fieldName, String fieldValue, boolean required, String fieldLabel) {
            super("onAddressFieldSelected", AddToEndStrategy.class);

            this.geoCode = geoCode;
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
            this.required = required;
            this.fieldLabel = fieldLabel;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showGeoSelected(geoCode, fieldName, fieldValue, required, fieldLabel);
        }
    }

    public class ListFieldSelectedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final String listKey;
        public final String listValue;

        ListFieldSelectedEvent(String param, String group) {
            super("onListFieldSelected", AddToEndStrategy.class);
            this.listKey = param;
            this.listValue = group;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showLevelSelected(listKey, listValue);
        }
    }

    public class ImageUploadFailedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final ErrorResponse.Code failureCode;
        public final String failureMessage;

        ImageUploadFailedEvent(ErrorResponse.Code failureCode, String failureMessage) {
            super("onImageUploadFailed", AddToEndStrategy.class);
            this.failureCode = failureCode;
            this.failureMessage = failureMessage;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showError(failureCode, failureMessage);
        }
    }

    public class ImageUploadSuccessEvent extends ViewCommand<BasketOrderDetailsView> {
        public final String uploadedKey;
        public final String uploadedUrl;


        ImageUploadSuccessEvent(String uploadedKey, String uploadedUrl) {
            super("onImageUploadSuccess", AddToEndStrategy.class);
            this.uploadedKey = uploadedKey;
            this.uploadedUrl = uploadedUrl;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showImageUploaded(uploadedKey, uploadedUrl);
        }
    }

    public class ImageUploadFinishedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final String uploadKey;

        ImageUploadFinishedEvent(String uploadKey) {
            super("onImageUploadFinished", AddToEndStrategy.class);
            this.uploadKey = uploadKey;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.hideProgress(uploadKey);
        }
    }

    public class ImageUploadStartedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final String uploadKey;

        ImageUploadStartedEvent(String uploadKey) {
            super("onImageUploadStarted", AddToEndStrategy.class);
            this.uploadKey = uploadKey;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showUploadStarted(uploadKey);
        }
    }


    public class FieldsValidationErrorEvent extends ViewCommand<BasketOrderDetailsView> {
        public final ValidationErrorResponse.ValidationErrorResult validationResult;

        FieldsValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult validationResult) {
            // The u2.c_2 class differs from the u2.b_2 used by the upload and loading events.
            super("onFieldsValidationError", OneExecutionStateStrategy.class);
            this.validationResult = validationResult;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showValidationError(validationResult);
        }
    }

    public class CreateOrderFailedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final ErrorResponse.Code failureCode;

        CreateOrderFailedEvent(ErrorResponse.Code failureCode) {
            super("onCreateOrderFailed", OneExecutionStateStrategy.class);
            this.failureCode = failureCode;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showOrderError(failureCode);
        }
    }

    public class CreateOrderSuccessEvent extends ViewCommand<BasketOrderDetailsView> {
        public final Order order;

        CreateOrderSuccessEvent(Order order) {
            super("onCreateOrderSuccess", OneExecutionStateStrategy.class);
            this.order = order;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showOrderCreated(order);
        }
    }

    /**
     * Events with no arguments hold no state; a(view) just repeats the call.
     */
    public class CreateOrderFinishedEvent extends ViewCommand<BasketOrderDetailsView> {

        CreateOrderFinishedEvent() {
            super("onCreateOrderFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.hideOrderLoading();
        }
    }

    public class CreateOrderStartedEvent extends ViewCommand<BasketOrderDetailsView> {

        CreateOrderStartedEvent() {
            super("onCreateOrderStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showOrderLoading();
        }
    }

    public class LoadSystemServicesFailedEvent extends ViewCommand<BasketOrderDetailsView> {
        public final ErrorResponse.Code failureCode;

        LoadSystemServicesFailedEvent(ErrorResponse.Code failureCode) {
            super("onLoadSystemServicesFailed", AddToEndStrategy.class);
            this.failureCode = failureCode;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showLoadError(failureCode);
        }
    }

    public class LoadSystemServicesSuccessEvent extends ViewCommand<BasketOrderDetailsView> {
        public final Field[] fields;

        LoadSystemServicesSuccessEvent(Field[] fields) {
            super("onLoadSystemServicesSuccess", AddToEndStrategy.class);
            this.fields = fields;
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showFields(fields);
        }
    }

    public class LoadSystemServicesFinishedEvent extends ViewCommand<BasketOrderDetailsView> {

        LoadSystemServicesFinishedEvent() {
            super("onLoadSystemServicesFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.hideLoading();
        }
    }

    public class LoadSystemServicesStartedEvent extends ViewCommand<BasketOrderDetailsView> {

        LoadSystemServicesStartedEvent() {
            super("onLoadSystemServicesStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.showLoading();
        }
    }

    public class BasketUpdatedEvent extends ViewCommand<BasketOrderDetailsView> {

        BasketUpdatedEvent() {
            super("onBasketUpdated", AddToEndStrategy.class);
        }

        @Override
        public void apply(BasketOrderDetailsView view) {
            view.reload();
        }
    }

}
