package app.checkout;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.order.Order;
import com.dorsatix.android.data.model.service.ServiceLevel;

import java.util.Set;

import strategy.EventMode;
import strategy.StickyEventMode;
import viewstate.MvpViewState;
import viewstate.ViewCommand;

/**
 * Stands between the presenter and attached views: each call is recorded as a command, then sent
 * to every attached view.
 */
public class CheckoutEventDispatcher extends MvpViewState<ServiceDetailView> implements ServiceDetailView {
    public CheckoutEventDispatcher() {
    }

    @Override
    public void onLoadDetailsStarted() {
        LoadDetailsStartedEvent event = new LoadDetailsStartedEvent();
        // The command is handed to the command queue before views are called, so a view attached
        // later can still get it by replay.
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        // With no attached view, views are not called and afterApply is skipped; the command stays
        // only as the queue's strategy keeps it.
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onLoadDetailsStarted();
            }
            // afterApply runs only once every attached view has had the call.
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onSubmitOrderFinished() {
        SubmitOrderFinishedEvent event = new SubmitOrderFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onSubmitOrderFinished();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onLoadDetailsFailed(ErrorResponse.Code code) {
        LoadDetailsFailedEvent event = new LoadDetailsFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onLoadDetailsFailed(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadFailed(ErrorResponse.Code code, String message) {
        ImageUploadFailedEvent event = new ImageUploadFailedEvent(code, message);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onImageUploadFailed(code, message);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onLoadDetailsFinished() {
        LoadDetailsFinishedEvent event = new LoadDetailsFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onLoadDetailsFinished();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onLoadDetailsSuccess(ServiceLevel level) {
        LoadDetailsSuccessEvent event = new LoadDetailsSuccessEvent(level);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onLoadDetailsSuccess(level);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onAddressFieldSelected(GeoCodeMock geoCode, String street, String city, boolean isDefault, String postalCode) {
        // All five address values are held in the command so a replay passes them in the same
        // order.
        AddressFieldSelectedEvent event = new AddressFieldSelectedEvent(geoCode, street, city, isDefault, postalCode);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onAddressFieldSelected(geoCode, street, city, isDefault, postalCode);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onFieldsValidationError(ValidationErrorResponse.ValidationErrorResult result) {
        // The validation result is held so a replay shows the same field errors.
        FieldsValidationErrorEvent event = new FieldsValidationErrorEvent(result);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onFieldsValidationError(result);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onSubmitOrderError(ErrorResponse.Code code) {
        SubmitOrderErrorEvent event = new SubmitOrderErrorEvent(code);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onSubmitOrderError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onSubmitOrderStarted() {
        SubmitOrderStartedEvent event = new SubmitOrderStartedEvent();
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onSubmitOrderStarted();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadStarted(String imageId) {
        ImageUploadStartedEvent event = new ImageUploadStartedEvent(imageId);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onImageUploadStarted(imageId);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onListFieldSelected(String fieldName, String fieldValue) {
        ListFieldSelectedEvent event = new ListFieldSelectedEvent(fieldName, fieldValue);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onListFieldSelected(fieldName, fieldValue);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadSuccess(String imageId, String imageUrl) {
        // Both id and url are kept; replay passes them in the same order.
        ImageUploadSuccessEvent event = new ImageUploadSuccessEvent(imageId, imageUrl);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onImageUploadSuccess(imageId, imageUrl);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onBasketChanged(String basketId) {
        BasketChangedEvent event = new BasketChangedEvent(basketId);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onBasketChanged(basketId);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadFinished(String imageId) {
        ImageUploadFinishedEvent event = new ImageUploadFinishedEvent(imageId);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onImageUploadFinished(imageId);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onSubmitOrderSuccess(Order order) {
        SubmitOrderSuccessEvent event = new SubmitOrderSuccessEvent(order);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.onSubmitOrderSuccess(order);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Each nested event wraps one ServiceDetailView call; the name given to super is that method's
     * name, and apply repeats the call on replay.
     */
    public class BasketChangedEvent extends ViewCommand<ServiceDetailView> {
        public final String basketId;

        BasketChangedEvent(String basketId) {
            super("onBasketChanged", EventMode.class);
            this.basketId = basketId;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onBasketChanged(basketId);
        }
    }

    /**
     * Fields are final and public; the command only carries values given at creation.
     */
    public class AddressFieldSelectedEvent extends ViewCommand<ServiceDetailView> {
        public final GeoCodeMock geoCode;
        public final String street;
        public final String city;
        public final boolean isDefault;
        public final String postalCode;

        AddressFieldSelectedEvent(GeoCodeMock geoCode, String street, String city, boolean isDefault, String postalCode) {
            super("onAddressFieldSelected", EventMode.class);
            this.geoCode = geoCode;
            this.street = street;
            this.city = city;
            this.isDefault = isDefault;
            this.postalCode = postalCode;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onAddressFieldSelected(geoCode, street, city, isDefault, postalCode);
        }
    }

    public class ListFieldSelectedEvent extends ViewCommand<ServiceDetailView> {
        public final String fieldName;
        public final String fieldValue;

        ListFieldSelectedEvent(String fieldName, String fieldValue) {
            super("onListFieldSelected", EventMode.class);
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
        }

        @Override
        public void apply(ServiceDetailView target) {
            target.onListFieldSelected(fieldName, fieldValue);
        }
    }

    public class ImageUploadFailedEvent extends ViewCommand<ServiceDetailView> {
        public final ErrorResponse.Code code;
        public final String message;

        ImageUploadFailedEvent(ErrorResponse.Code code, String message) {
            super("onImageUploadFailed", EventMode.class);
            this.code = code;
            this.message = message;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onImageUploadFailed(code, message);
        }
    }

    public class ImageUploadSuccessEvent extends ViewCommand<ServiceDetailView> {
        public final String imageId;
        public final String imageUrl;

        ImageUploadSuccessEvent(String imageId, String imageUrl) {
            super("onImageUploadSuccess", EventMode.class);
            this.imageId = imageId;
            this.imageUrl = imageUrl;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onImageUploadSuccess(imageId, imageUrl);
        }
    }

    public class ImageUploadFinishedEvent extends ViewCommand<ServiceDetailView> {
        public final String imageId;

        ImageUploadFinishedEvent(String imageId) {
            super("onImageUploadFinished", EventMode.class);
            this.imageId = imageId;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onImageUploadFinished(imageId);
        }
    }

    public class ImageUploadStartedEvent extends ViewCommand<ServiceDetailView> {
        public final String imageId;

        ImageUploadStartedEvent(String imageId) {
            super("onImageUploadStarted", EventMode.class);
            this.imageId = imageId;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onImageUploadStarted(imageId);
        }
    }

    /**
     * The only sticky event in this dispatcher; all others use EventMode.
     */
    public class FieldsValidationErrorEvent extends ViewCommand<ServiceDetailView> {
        public final ValidationErrorResponse.ValidationErrorResult result;

        FieldsValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult result) {
            super("onFieldsValidationError", StickyEventMode.class);
            this.result = result;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onFieldsValidationError(result);
        }
    }

    /**
     * Order submission errors use EventMode, unlike validation errors, which are sticky.
     */
    public class SubmitOrderErrorEvent extends ViewCommand<ServiceDetailView> {
        public final ErrorResponse.Code code;

        SubmitOrderErrorEvent(ErrorResponse.Code code) {
            super("onSubmitOrderError", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onSubmitOrderError(code);
        }
    }

    public class SubmitOrderSuccessEvent extends ViewCommand<ServiceDetailView> {
        public final Order order;

        SubmitOrderSuccessEvent(Order order) {
            super("onSubmitOrderSuccess", EventMode.class);
            this.order = order;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onSubmitOrderSuccess(order);
        }
    }

    public class SubmitOrderFinishedEvent extends ViewCommand<ServiceDetailView> {
        SubmitOrderFinishedEvent() {
            super("onSubmitOrderFinished", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onSubmitOrderFinished();
        }
    }

    public class SubmitOrderStartedEvent extends ViewCommand<ServiceDetailView> {
        SubmitOrderStartedEvent() {
            super("onSubmitOrderStarted", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onSubmitOrderStarted();
        }
    }

    public class LoadDetailsFailedEvent extends ViewCommand<ServiceDetailView> {
        public final ErrorResponse.Code code;

        LoadDetailsFailedEvent(ErrorResponse.Code code) {
            super("onLoadDetailsFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onLoadDetailsFailed(code);
        }
    }

    public class LoadDetailsSuccessEvent extends ViewCommand<ServiceDetailView> {
        public final ServiceLevel serviceLevel;

        LoadDetailsSuccessEvent(ServiceLevel serviceLevel) {
            super("onLoadDetailsSuccess", EventMode.class);
            this.serviceLevel = serviceLevel;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onLoadDetailsSuccess(serviceLevel);
        }
    }

    public class LoadDetailsFinishedEvent extends ViewCommand<ServiceDetailView> {
        LoadDetailsFinishedEvent() {
            super("onLoadDetailsFinished", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onLoadDetailsFinished();
        }
    }

    public class LoadDetailsStartedEvent extends ViewCommand<ServiceDetailView> {
        LoadDetailsStartedEvent() {
            super("onLoadDetailsStarted", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.onLoadDetailsStarted();
        }
    }
}
