/*
 * Relays each BasketOrderDetailsView method overridden here to the views held in b, and wraps
 * every such call as an event object. Each override builds an event that stores the call's
 * arguments, passes it to a.b, calls the same method on each view in b, and then passes that same
 * event to a.a. When b is null or empty, a.b still receives the event, but no view is called and
 * a.a is skipped. Each nested event class hands a name string and either u2.b_2 or u2.c_2 to its
 * superclass. Its a method repeats its single view call on a given view, using the stored
 * arguments.
 */
package app.basket.orderdetails;

import com.dorsatix.android.data.crabapi.fields.Field;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.order.Order;

/**
 * Is itself a BasketOrderDetailsView, so a caller can invoke view methods on it exactly as it
 * would on a single view.
 */
public class OrderEventDispatcher extends t2.a_2<BasketOrderDetailsView> implements BasketOrderDetailsView  {

    /**
     * Pairs with showLoading. Both build argument-free events, and the
     * LoadSystemServicesFinishedEvent built here replays hideLoading.
     */
    @Override
    public void hideLoading() {
        LoadSystemServicesFinishedEvent dispatchEvent = new LoadSystemServicesFinishedEvent();

        // a.b gets the event before the null and empty check, so it sees the call even when b
        // holds no view; every override below keeps this order.
        a.b(dispatchEvent);
        // With b null or empty, both the loop and a.a are skipped.
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.hideLoading();
            }
            // a.a receives the event only after every view in b has handled the call.
            a.a(dispatchEvent);
        }
    }

    /**
     * Counterpart of showOrderLoading. The CreateOrderFinishedEvent built here has no arguments,
     * and its a method calls hideOrderLoading.
     */
    @Override
    public void hideOrderLoading() {
        CreateOrderFinishedEvent dispatchEvent = new CreateOrderFinishedEvent();

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.hideOrderLoading();
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * Wraps the call in an ImageUploadFailedEvent that keeps both failureCode and failureMessage,
     * so its a method can pass the same pair back to showError.
     */
    @Override
    public void showError(ErrorResponse.Code failureCode, String failureMessage) {
        ImageUploadFailedEvent dispatchEvent = new ImageUploadFailedEvent(failureCode, failureMessage);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showError(failureCode, failureMessage);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * Only the code travels with this failure. LoadSystemServicesFailedEvent has no message field,
     * unlike the event built by showError.
     */
    @Override
    public void showLoadError(ErrorResponse.Code failureCode) {
        LoadSystemServicesFailedEvent dispatchEvent = new LoadSystemServicesFailedEvent(failureCode);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showLoadError(failureCode);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * The five arguments go into AddressFieldSelectedEvent by position. mApiSettings becomes its
     * fieldName, language its fieldValue, success its required flag and errorMessage its
     * fieldLabel, and its a method passes them back in the same order.
     */
    @Override
    public void showGeoSelected(GeoCodeMock geoCode, String mApiSettings, String language, boolean success, String errorMessage) {
        AddressFieldSelectedEvent dispatchEvent = new AddressFieldSelectedEvent(geoCode, mApiSettings, language, success, errorMessage);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showGeoSelected(geoCode, mApiSettings, language, success, errorMessage);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * FieldsValidationErrorEvent is one of three events here built with u2.c_2 instead of u2.b_2.
     * The other two are the order success and order failure events.
     */
    @Override
    public void showValidationError(ValidationErrorResponse.ValidationErrorResult validationResult) {
        FieldsValidationErrorEvent dispatchEvent = new FieldsValidationErrorEvent(validationResult);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showValidationError(validationResult);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * BasketUpdatedEvent carries nothing, so replaying it just calls reload on the given view.
     */
    @Override
    public void reload() {
        BasketUpdatedEvent dispatchEvent = new BasketUpdatedEvent();

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.reload();
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * Builds CreateOrderStartedEvent, the argument-free partner of the CreateOrderFinishedEvent
     * built by hideOrderLoading.
     */
    @Override
    public void showOrderLoading() {
        CreateOrderStartedEvent dispatchEvent = new CreateOrderStartedEvent();

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showOrderLoading();
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * ImageUploadStartedEvent keeps uploadKey, so its replay calls showUploadStarted with the same
     * key the original call received.
     */
    @Override
    public void showUploadStarted(String uploadKey) {
        ImageUploadStartedEvent dispatchEvent = new ImageUploadStartedEvent(uploadKey);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showUploadStarted(uploadKey);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * param and group are stored in ListFieldSelectedEvent as listKey and listValue, and are
     * handed back to showLevelSelected in that order.
     */
    @Override
    public void showLevelSelected(String param, String group) {
        ListFieldSelectedEvent dispatchEvent = new ListFieldSelectedEvent(param, group);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showLevelSelected(param, group);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * ImageUploadSuccessEvent holds the key and the URL, so replaying it calls showImageUploaded
     * with the same pair.
     */
    @Override
    public void showImageUploaded(String uploadedKey, String uploadedUrl) {
        ImageUploadSuccessEvent dispatchEvent = new ImageUploadSuccessEvent(uploadedKey, uploadedUrl);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showImageUploaded(uploadedKey, uploadedUrl);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * query is kept unchanged in BasketChangedEvent and is passed back to showBasketSelected when
     * that event's a method runs.
     */
    @Override
    public void showBasketSelected(String query) {
        BasketChangedEvent dispatchEvent = new BasketChangedEvent(query);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showBasketSelected(query);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * Takes the same failure-code type as showLoadError but builds CreateOrderFailedEvent. That
     * event passes u2.c_2 where LoadSystemServicesFailedEvent passes u2.b_2.
     */
    @Override
    public void showOrderError(ErrorResponse.Code failureCode) {
        CreateOrderFailedEvent dispatchEvent = new CreateOrderFailedEvent(failureCode);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showOrderError(failureCode);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * The Field array is stored by reference in LoadSystemServicesSuccessEvent. A view that gets
     * it from a replay therefore sees any later changes made to that array.
     */
    @Override
    public void showFields(Field[] dishes) {
        LoadSystemServicesSuccessEvent dispatchEvent = new LoadSystemServicesSuccessEvent(dishes);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showFields(dishes);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * The Order passed as user becomes the order field of CreateOrderSuccessEvent, which hands it
     * to showOrderCreated.
     */
    @Override
    public void showOrderCreated(Order user) {
        CreateOrderSuccessEvent dispatchEvent = new CreateOrderSuccessEvent(user);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showOrderCreated(user);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * Builds ImageUploadFinishedEvent from uploadKey. Its a method calls hideProgress, mirroring
     * how ImageUploadStartedEvent replays showUploadStarted.
     */
    @Override
    public void hideProgress(String uploadKey) {
        ImageUploadFinishedEvent dispatchEvent = new ImageUploadFinishedEvent(uploadKey);

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.hideProgress(uploadKey);
            }
            a.a(dispatchEvent);
        }
    }

    /**
     * Opens the pairing that hideLoading closes. LoadSystemServicesStartedEvent is built here and
     * LoadSystemServicesFinishedEvent there, both without arguments.
     */
    @Override
    public void showLoading() {
        LoadSystemServicesStartedEvent dispatchEvent = new LoadSystemServicesStartedEvent();

        a.b(dispatchEvent);
        if (b != null && !b.isEmpty()) {
            for (BasketOrderDetailsView basketOrderDetailsView : b) {
                basketOrderDetailsView.showLoading();
            }
            a.a(dispatchEvent);
        }
    }


    /**
     * Every event here is an inner class rather than a static one, so each instance keeps a
     * reference to the OrderEventDispatcher that built it.
     */
    public class BasketChangedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final String query;

        BasketChangedEvent(String query) {
            super("onBasketChanged", u2.b_2.class);
            this.query = query;
        }

        /**
         * Reads only final fields, so running it on several views gives each view the same query.
         */
        @Override
        public void a(BasketOrderDetailsView view) {
            view.showBasketSelected(query);
        }
    }

    /**
     * The field names differ from the showGeoSelected parameter names. Constructor order is the
     * only link between them, so reordering parameters on either side changes what each view
     * receives.
     */
    public class AddressFieldSelectedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final GeoCodeMock geoCode;
        public final String fieldName;
        public final String fieldValue;
        public final boolean required;
        public final String fieldLabel;

        AddressFieldSelectedEvent(GeoCodeMock geoCode, String fieldName, String fieldValue, boolean required, String fieldLabel) {
            super("onAddressFieldSelected", u2.b_2.class);

            this.geoCode = geoCode;
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
            this.required = required;
            this.fieldLabel = fieldLabel;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showGeoSelected(geoCode, fieldName, fieldValue, required, fieldLabel);
        }
    }

    public class ListFieldSelectedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final String listKey;
        public final String listValue;

        ListFieldSelectedEvent(String param, String group) {
            super("onListFieldSelected", u2.b_2.class);
            this.listKey = param;
            this.listValue = group;
        }

        /**
         * Swapping listKey and listValue here would swap param and group for every replayed view.
         */
        @Override
        public void a(BasketOrderDetailsView view) {
            view.showLevelSelected(listKey, listValue);
        }
    }

    /**
     * Built by showError, the only dispatcher method that takes both a failure code and a message.
     */
    public class ImageUploadFailedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final ErrorResponse.Code failureCode;
        public final String failureMessage;

        ImageUploadFailedEvent(ErrorResponse.Code failureCode, String failureMessage) {
            super("onImageUploadFailed", u2.b_2.class);
            this.failureCode = failureCode;
            this.failureMessage = failureMessage;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showError(failureCode, failureMessage);
        }
    }

    public class ImageUploadSuccessEvent extends t2.b_2<BasketOrderDetailsView> {
        public final String uploadedKey;
        public final String uploadedUrl;


        ImageUploadSuccessEvent(String uploadedKey, String uploadedUrl) {
            super("onImageUploadSuccess", u2.b_2.class);
            this.uploadedKey = uploadedKey;
            this.uploadedUrl = uploadedUrl;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showImageUploaded(uploadedKey, uploadedUrl);
        }
    }

    /**
     * Keeps only the upload key, which is the single value hideProgress needs.
     */
    public class ImageUploadFinishedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final String uploadKey;

        ImageUploadFinishedEvent(String uploadKey) {
            super("onImageUploadFinished", u2.b_2.class);
            this.uploadKey = uploadKey;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.hideProgress(uploadKey);
        }
    }

    public class ImageUploadStartedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final String uploadKey;

        ImageUploadStartedEvent(String uploadKey) {
            super("onImageUploadStarted", u2.b_2.class);
            this.uploadKey = uploadKey;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showUploadStarted(uploadKey);
        }
    }


    /**
     * Passes u2.c_2 to its superclass, as do CreateOrderFailedEvent and CreateOrderSuccessEvent.
     */
    public class FieldsValidationErrorEvent extends t2.b_2<BasketOrderDetailsView> {
        public final ValidationErrorResponse.ValidationErrorResult validationResult;

        FieldsValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult validationResult) {
            super("onFieldsValidationError", u2.c_2.class);
            this.validationResult = validationResult;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showValidationError(validationResult);
        }
    }

    public class CreateOrderFailedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final ErrorResponse.Code failureCode;

        CreateOrderFailedEvent(ErrorResponse.Code failureCode) {
            super("onCreateOrderFailed", u2.c_2.class);
            this.failureCode = failureCode;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showOrderError(failureCode);
        }
    }

    /**
     * Stores the created Order under the name order, although the dispatcher's parameter is called
     * user.
     */
    public class CreateOrderSuccessEvent extends t2.b_2<BasketOrderDetailsView> {
        public final Order order;

        CreateOrderSuccessEvent(Order order) {
            super("onCreateOrderSuccess", u2.c_2.class);
            this.order = order;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showOrderCreated(order);
        }
    }

    /**
     * Has no fields, so a replay only calls hideOrderLoading.
     */
    public class CreateOrderFinishedEvent extends t2.b_2<BasketOrderDetailsView> {

        CreateOrderFinishedEvent() {
            super("onCreateOrderFinished", u2.b_2.class);
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.hideOrderLoading();
        }
    }

    public class CreateOrderStartedEvent extends t2.b_2<BasketOrderDetailsView> {

        CreateOrderStartedEvent() {
            super("onCreateOrderStarted", u2.b_2.class);
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showOrderLoading();
        }
    }

    public class LoadSystemServicesFailedEvent extends t2.b_2<BasketOrderDetailsView> {
        public final ErrorResponse.Code failureCode;

        LoadSystemServicesFailedEvent(ErrorResponse.Code failureCode) {
            super("onLoadSystemServicesFailed", u2.b_2.class);
            this.failureCode = failureCode;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showLoadError(failureCode);
        }
    }

    /**
     * Holds the Field array from showFields under the name fields.
     */
    public class LoadSystemServicesSuccessEvent extends t2.b_2<BasketOrderDetailsView> {
        public final Field[] fields;

        LoadSystemServicesSuccessEvent(Field[] fields) {
            super("onLoadSystemServicesSuccess", u2.b_2.class);
            this.fields = fields;
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showFields(fields);
        }
    }

    public class LoadSystemServicesFinishedEvent extends t2.b_2<BasketOrderDetailsView> {

        LoadSystemServicesFinishedEvent() {
            super("onLoadSystemServicesFinished", u2.b_2.class);
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.hideLoading();
        }
    }

    public class LoadSystemServicesStartedEvent extends t2.b_2<BasketOrderDetailsView> {

        LoadSystemServicesStartedEvent() {
            super("onLoadSystemServicesStarted", u2.b_2.class);
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.showLoading();
        }
    }

    public class BasketUpdatedEvent extends t2.b_2<BasketOrderDetailsView> {

        BasketUpdatedEvent() {
            super("onBasketUpdated", u2.b_2.class);
        }

        @Override
        public void a(BasketOrderDetailsView view) {
            view.reload();
        }
    }

}
