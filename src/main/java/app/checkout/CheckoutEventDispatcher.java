/*
 * Records and fans out calls made on ServiceDetailView. Each interface method wraps its arguments
 * in one of the nested ViewCommand classes and hands that command to mViewCommands.beforeApply. It
 * then forwards the same call to every view in mViews and hands the command to
 * mViewCommands.afterApply. Each nested command keeps its arguments in final fields, and its apply
 * method repeats the original call on the single view it is given. Every command passes a tag
 * string and a strategy class to the ViewCommand constructor; only FieldsValidationErrorEvent uses
 * StickyEventMode, and all others use EventMode.
 */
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
 * Because it is both the view state and a ServiceDetailView, this class can receive view calls
 * from a presenter whether or not any view is in mViews.
 */
public class CheckoutEventDispatcher extends MvpViewState<ServiceDetailView> implements ServiceDetailView {
    public CheckoutEventDispatcher() {
    }

    /**
     * Every method below keeps the same order: beforeApply, then each attached view, then
     * afterApply. For example, with two views in mViews, showLoading calls showLoading on both of
     * them and calls afterApply once.
     */
    @Override
    public void showLoading() {
        LoadDetailsStartedEvent event = new LoadDetailsStartedEvent();
        // beforeApply is called before the set of views is checked, so it receives the command
        // even when no view is attached.
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        // A null or empty set skips both the forwarding and afterApply, so with zero views only
        // beforeApply ever sees this command.
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showLoading();
            }
            // afterApply is called once per method call, after the last view has been handled, not
            // once per view.
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with SubmitOrderFinishedEvent, whose apply calls hideLoading, so a replay of that
     * command repeats this method.
     */
    @Override
    public void hideLoading() {
        SubmitOrderFinishedEvent event = new SubmitOrderFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.hideLoading();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * This one-argument overload is paired with LoadDetailsFailedEvent, while the two-argument
     * overload below uses ImageUploadFailedEvent, so the two replays stay distinct.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        LoadDetailsFailedEvent event = new LoadDetailsFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * ImageUploadFailedEvent keeps both the code and the message, and its apply calls this
     * two-argument overload.
     */
    @Override
    public void showError(ErrorResponse.Code code, String message) {
        ImageUploadFailedEvent event = new ImageUploadFailedEvent(code, message);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showError(code, message);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with LoadDetailsFinishedEvent, whose apply calls hideDetailsLoader.
     */
    @Override
    public void hideDetailsLoader() {
        LoadDetailsFinishedEvent event = new LoadDetailsFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.hideDetailsLoader();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * The ServiceLevel reference is stored in the command unchanged, so a replay passes the same
     * object to the view.
     */
    @Override
    public void showServiceDetails(ServiceLevel level) {
        LoadDetailsSuccessEvent event = new LoadDetailsSuccessEvent(level);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showServiceDetails(level);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * All five arguments, the isDefault flag included, are captured so that apply calls
     * showGeoSelected with identical values.
     */
    @Override
    public void showGeoSelected(GeoCodeMock geoCode, String street, String city, boolean isDefault, String postalCode) {
        AddressFieldSelectedEvent event = new AddressFieldSelectedEvent(geoCode, street, city, isDefault, postalCode);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showGeoSelected(geoCode, street, city, isDefault, postalCode);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * This is the only method here whose command carries StickyEventMode rather than EventMode;
     * the forwarding to views is the same as in every other method.
     */
    @Override
    public void showValidationError(ValidationErrorResponse.ValidationErrorResult result) {
        FieldsValidationErrorEvent event = new FieldsValidationErrorEvent(result);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showValidationError(result);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with SubmitOrderErrorEvent, which stores only the error code.
     */
    @Override
    public void showOrderError(ErrorResponse.Code code) {
        SubmitOrderErrorEvent event = new SubmitOrderErrorEvent(code);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showOrderError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with SubmitOrderStartedEvent; the hideLoading call is recorded as
     * SubmitOrderFinishedEvent.
     */
    @Override
    public void showSubmitting() {
        SubmitOrderStartedEvent event = new SubmitOrderStartedEvent();
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showSubmitting();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Recorded as ImageUploadStartedEvent keyed by imageId; hideProgress with the same id creates
     * an ImageUploadFinishedEvent.
     */
    @Override
    public void showUploadStarted(String imageId) {
        ImageUploadStartedEvent event = new ImageUploadStartedEvent(imageId);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showUploadStarted(imageId);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Recorded as ListFieldSelectedEvent, which keeps the field name and value and replays
     * showLevelSelected.
     */
    @Override
    public void showLevelSelected(String fieldName, String fieldValue) {
        ListFieldSelectedEvent event = new ListFieldSelectedEvent(fieldName, fieldValue);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showLevelSelected(fieldName, fieldValue);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * ImageUploadSuccessEvent keeps both the id and the URL, and its apply passes both back to
     * showImageUploaded.
     */
    @Override
    public void showImageUploaded(String imageId, String imageUrl) {
        ImageUploadSuccessEvent event = new ImageUploadSuccessEvent(imageId, imageUrl);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showImageUploaded(imageId, imageUrl);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Recorded as BasketChangedEvent, which holds only the basket id.
     */
    @Override
    public void showBasketSelected(String basketId) {
        BasketChangedEvent event = new BasketChangedEvent(basketId);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showBasketSelected(basketId);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Recorded as ImageUploadFinishedEvent, so the replayed call is hideProgress with this same
     * id.
     */
    @Override
    public void hideProgress(String imageId) {
        ImageUploadFinishedEvent event = new ImageUploadFinishedEvent(imageId);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.hideProgress(imageId);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * The Order reference is kept by SubmitOrderSuccessEvent and passed unchanged to showOrder on
     * replay.
     */
    @Override
    public void showOrder(Order order) {
        SubmitOrderSuccessEvent event = new SubmitOrderSuccessEvent(order);
        mViewCommands.beforeApply(event);
        Set<ServiceDetailView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (ServiceDetailView view : mViews) {
                view.showOrder(order);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Command for showBasketSelected; its apply can be run on any ServiceDetailView passed to it,
     * independent of mViews.
     */
    public class BasketChangedEvent extends ViewCommand<ServiceDetailView> {
        public final String basketId;

        BasketChangedEvent(String basketId) {
            // The first argument is this command's tag and the second is its strategy class; each
            // nested command follows this pattern with its own tag.
            super("onBasketChanged", EventMode.class);
            this.basketId = basketId;
        }

        /**
         * apply does not touch mViews or mViewCommands; it only repeats the call on the view it is
         * given.
         */
        @Override
        public void apply(ServiceDetailView view) {
            view.showBasketSelected(basketId);
        }
    }

    /**
     * Carries the five address values in public final fields, which can be read but not changed
     * once the command is built.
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
            view.showGeoSelected(geoCode, street, city, isDefault, postalCode);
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
            target.showLevelSelected(fieldName, fieldValue);
        }
    }

    /**
     * Created only by the two-argument showError; apply repeats that overload.
     */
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
            view.showError(code, message);
        }
    }

    /**
     * Built by showImageUploaded; both fields are set once in the constructor.
     */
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
            view.showImageUploaded(imageId, imageUrl);
        }
    }

    /**
     * Created by hideProgress; apply calls hideProgress with the stored id.
     */
    public class ImageUploadFinishedEvent extends ViewCommand<ServiceDetailView> {
        public final String imageId;

        ImageUploadFinishedEvent(String imageId) {
            super("onImageUploadFinished", EventMode.class);
            this.imageId = imageId;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.hideProgress(imageId);
        }
    }

    /**
     * Built by showUploadStarted; apply calls showUploadStarted with the stored image id.
     */
    public class ImageUploadStartedEvent extends ViewCommand<ServiceDetailView> {
        public final String imageId;

        ImageUploadStartedEvent(String imageId) {
            super("onImageUploadStarted", EventMode.class);
            this.imageId = imageId;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showUploadStarted(imageId);
        }
    }

    public class FieldsValidationErrorEvent extends ViewCommand<ServiceDetailView> {
        /**
         * The validation result is held by reference and handed back to showValidationError on
         * each apply.
         */
        public final ValidationErrorResponse.ValidationErrorResult result;

        FieldsValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult result) {
            super("onFieldsValidationError", StickyEventMode.class);
            this.result = result;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showValidationError(result);
        }
    }

    /**
     * Built by showOrderError; apply passes the stored code to showOrderError.
     */
    public class SubmitOrderErrorEvent extends ViewCommand<ServiceDetailView> {
        public final ErrorResponse.Code code;

        SubmitOrderErrorEvent(ErrorResponse.Code code) {
            super("onSubmitOrderError", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showOrderError(code);
        }
    }

    /**
     * Built by showOrder; apply hands the stored Order back to showOrder.
     */
    public class SubmitOrderSuccessEvent extends ViewCommand<ServiceDetailView> {
        public final Order order;

        SubmitOrderSuccessEvent(Order order) {
            super("onSubmitOrderSuccess", EventMode.class);
            this.order = order;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showOrder(order);
        }
    }

    /**
     * Built only by hideLoading, and apply calls hideLoading again.
     */
    public class SubmitOrderFinishedEvent extends ViewCommand<ServiceDetailView> {
        SubmitOrderFinishedEvent() {
            super("onSubmitOrderFinished", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.hideLoading();
        }
    }

    /**
     * Built by showSubmitting; apply calls showSubmitting.
     */
    public class SubmitOrderStartedEvent extends ViewCommand<ServiceDetailView> {
        SubmitOrderStartedEvent() {
            super("onSubmitOrderStarted", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showSubmitting();
        }
    }

    /**
     * Built by the one-argument showError; apply calls that overload with the stored code.
     */
    public class LoadDetailsFailedEvent extends ViewCommand<ServiceDetailView> {
        public final ErrorResponse.Code code;

        LoadDetailsFailedEvent(ErrorResponse.Code code) {
            super("onLoadDetailsFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showError(code);
        }
    }

    /**
     * Built by showServiceDetails; the serviceLevel field holds the level argument passed in.
     */
    public class LoadDetailsSuccessEvent extends ViewCommand<ServiceDetailView> {
        public final ServiceLevel serviceLevel;

        LoadDetailsSuccessEvent(ServiceLevel serviceLevel) {
            super("onLoadDetailsSuccess", EventMode.class);
            this.serviceLevel = serviceLevel;
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showServiceDetails(serviceLevel);
        }
    }

    public class LoadDetailsFinishedEvent extends ViewCommand<ServiceDetailView> {
        LoadDetailsFinishedEvent() {
            super("onLoadDetailsFinished", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.hideDetailsLoader();
        }
    }

    /**
     * Built by showLoading; apply calls showLoading.
     */
    public class LoadDetailsStartedEvent extends ViewCommand<ServiceDetailView> {
        LoadDetailsStartedEvent() {
            super("onLoadDetailsStarted", EventMode.class);
        }

        @Override
        public void apply(ServiceDetailView view) {
            view.showLoading();
        }
    }
}
