/*
 * Mirrors every ActionFieldsView call through a matching event object before passing it to the
 * attached views. Each of the twelve overridden methods builds one BroadcastEvent subclass holding
 * its arguments and registers it in the inherited eventScope. Only when the inherited views
 * collection is non-null and non-empty does it call the same method, with the same arguments, on
 * each view and then unregister the event. With no views attached, the event is left registered.
 * Each event's dispatch method repeats the original call on a target it is given, so a registered
 * event carries everything needed to issue that call again.
 */
package app.form;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;

import events.BroadcastEvent;
import events.EventDispatcher;
import modes.EventMode;
import modes.StickyEventMode;

/**
 * Event dispatcher for ActionFieldsView that registers each event and forwards it
 * to the attached views.
 */
public class FormEventDispatcher extends EventDispatcher<ActionFieldsView> implements ActionFieldsView {

    /**
     * Address selection: the five arguments are captured unchanged in an
     * AddressFieldSelectedEvent, where success and error land in its isValid and message fields.
     */
    @Override
    public void showGeoSelected(GeoCodeMock data, String key, String value, boolean success, String error) {
        AddressFieldSelectedEvent event = new AddressFieldSelectedEvent(data, key, value, success, error);

        // Registration comes before the forwarding loop, so the event is already in eventScope
        // while the views handle the call.
        eventScope.register(event);

        // This check decides the event's fate: if no view is attached, the loop and the unregister
        // are both skipped and the event remains in eventScope.
        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showGeoSelected(data, key, value, success, error);
            }

            // Unregistering only after every view has been called removes the event once it has
            // been delivered live; an exception thrown by a view skips this line and leaves the
            // event registered.
            eventScope.unregister(event);
        }
    }

    /**
     * This two-argument showError is wrapped in an ImageUploadFailedEvent, while the one-argument
     * overload below uses ActionSubmitFailedEvent, so the two overloads map to different event
     * types.
     */
    @Override
    public void showError(ErrorResponse.Code code, String error) {
        ImageUploadFailedEvent event = new ImageUploadFailedEvent(code, error);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showError(code, error);
            }

            eventScope.unregister(event);
        }
    }

    /**
     * showLevelSelected is carried by a ListFieldSelectedEvent, which stores key and value as
     * fieldKey and optionValue.
     */
    @Override
    public void showLevelSelected(String key, String value) {
        ListFieldSelectedEvent event = new ListFieldSelectedEvent(key, value);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showLevelSelected(key, value);
            }

            eventScope.unregister(event);
        }
    }

    /**
     * showLoading and hideLoading pair with ActionSubmitStartedEvent and
     * ActionSubmitFinishedEvent, which carry no data.
     */
    @Override
    public void showLoading() {
        ActionSubmitStartedEvent event = new ActionSubmitStartedEvent();

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showLoading();
            }

            eventScope.unregister(event);
        }
    }

    /**
     * The value argument is stored as the event's fileName field.
     */
    @Override
    public void showUploadStarted(String value) {
        ImageUploadStartedEvent event = new ImageUploadStartedEvent(value);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showUploadStarted(value);
            }

            eventScope.unregister(event);
        }
    }

    /**
     * The value argument is stored as the event's basketId field.
     */
    @Override
    public void showBasketSelected(String value) {
        BasketChangedEvent event = new BasketChangedEvent(value);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showBasketSelected(value);
            }

            eventScope.unregister(event);
        }
    }

    /**
     * One-argument overload: only the error code travels in the ActionSubmitFailedEvent.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        ActionSubmitFailedEvent event = new ActionSubmitFailedEvent(code);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showError(code);
            }

            eventScope.unregister(event);
        }
    }

    /**
     * onActionCompleted maps to ActionSubmitSuccessEvent, an event with no payload.
     */
    @Override
    public void onActionCompleted() {
        ActionSubmitSuccessEvent event = new ActionSubmitSuccessEvent();

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.onActionCompleted();
            }

            eventScope.unregister(event);
        }
    }

    /**
     * hideProgress is wrapped in an ImageUploadFinishedEvent, and value becomes its imageUrl
     * field.
     */
    @Override
    public void hideProgress(String value) {
        ImageUploadFinishedEvent event = new ImageUploadFinishedEvent(value);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.hideProgress(value);
            }

            eventScope.unregister(event);
        }
    }

    /**
     * value and imageId become the ImageUploadSuccessEvent fields imageUrl and imageId, in that
     * order.
     */
    @Override
    public void showImageUploaded(String value, String imageId) {
        ImageUploadSuccessEvent event = new ImageUploadSuccessEvent(value, imageId);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showImageUploaded(value, imageId);
            }

            eventScope.unregister(event);
        }
    }

    /**
     * Validation results follow the same register, forward and unregister steps as every other
     * call; only the event's mode class differs.
     */
    @Override
    public void showValidationError(ValidationErrorResponse.ValidationErrorResult error) {
        FieldsValidationErrorEvent event = new FieldsValidationErrorEvent(error);

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.showValidationError(error);
            }

            eventScope.unregister(event);
        }
    }

    @Override
    public void hideLoading() {
        ActionSubmitFinishedEvent event = new ActionSubmitFinishedEvent();

        eventScope.register(event);

        if (views != null && !views.isEmpty()) {
            for (ActionFieldsView view : views) {
                view.hideLoading();
            }

            eventScope.unregister(event);
        }
    }

    /**
     * These event classes are inner, non-static classes, so each instance holds a reference to its
     * enclosing dispatcher, and their constructors can be called only from this package. Their
     * public final fields expose the call's arguments for reading, and dispatch replays the call
     * on whatever target it is handed.
     */
    public class ListFieldSelectedEvent extends BroadcastEvent<ActionFieldsView> {

        public final String fieldKey;
        public final String optionValue;

        ListFieldSelectedEvent(String fieldKey, String optionValue) {
            // The BroadcastEvent constructor receives a tag string and a mode class;
            // EventMode.class is used here, as in every event except FieldsValidationErrorEvent.
            super("onListFieldSelected", EventMode.class);
            this.fieldKey = fieldKey;
            this.optionValue = optionValue;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.showLevelSelected(fieldKey, optionValue);
        }
    }

    public class ImageUploadFailedEvent extends BroadcastEvent<ActionFieldsView> {

        public final ErrorResponse.Code errorCode;
        public final String message;

        ImageUploadFailedEvent(ErrorResponse.Code errorCode, String message) {
            super("onImageUploadFailed", EventMode.class);
            this.errorCode = errorCode;
            this.message = message;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            // dispatch calls the two-argument showError overload, matching the method that created
            // this event.
            target.showError(errorCode, message);
        }
    }

    public class ImageUploadSuccessEvent extends BroadcastEvent<ActionFieldsView> {

        public final String imageUrl;
        public final String imageId;

        ImageUploadSuccessEvent(String imageUrl, String imageId) {
            super("onImageUploadSuccess", EventMode.class);
            this.imageUrl = imageUrl;
            this.imageId = imageId;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.showImageUploaded(imageUrl, imageId);
        }
    }

    public class ImageUploadFinishedEvent extends BroadcastEvent<ActionFieldsView> {

        public final String imageUrl;

        ImageUploadFinishedEvent(String imageUrl) {
            super("onImageUploadFinished", EventMode.class);
            this.imageUrl = imageUrl;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.hideProgress(imageUrl);
        }
    }

    public class ImageUploadStartedEvent extends BroadcastEvent<ActionFieldsView> {

        public final String fileName;

        ImageUploadStartedEvent(String fileName) {
            super("onImageUploadStarted", EventMode.class);
            this.fileName = fileName;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.showUploadStarted(fileName);
        }
    }

    public class FieldsValidationErrorEvent extends BroadcastEvent<ActionFieldsView> {

        public final ValidationErrorResponse.ValidationErrorResult result;

        FieldsValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult result) {
            // StickyEventMode.class sets this event apart from the other eleven, which all pass
            // EventMode.class.
            super("onFieldsValidationError", StickyEventMode.class);
            this.result = result;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.showValidationError(result);
        }
    }

    public class ActionSubmitFailedEvent extends BroadcastEvent<ActionFieldsView> {

        public final ErrorResponse.Code errorCode;

        ActionSubmitFailedEvent(ErrorResponse.Code errorCode) {
            super("onActionSubmitFailed", EventMode.class);
            this.errorCode = errorCode;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            // This calls the one-argument showError overload, so a replayed submit failure carries
            // no message.
            target.showError(errorCode);
        }
    }

    public class ActionSubmitSuccessEvent extends BroadcastEvent<ActionFieldsView> {

        ActionSubmitSuccessEvent() {
            super("onActionSubmitSuccess", EventMode.class);
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.onActionCompleted();
        }
    }

    public class ActionSubmitFinishedEvent extends BroadcastEvent<ActionFieldsView> {

        ActionSubmitFinishedEvent() {
            super("onActionSubmitFinished", EventMode.class);
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.hideLoading();
        }
    }

    public class ActionSubmitStartedEvent extends BroadcastEvent<ActionFieldsView> {

        ActionSubmitStartedEvent() {
            super("onActionSubmitStarted", EventMode.class);
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.showLoading();
        }
    }

    public class AddressFieldSelectedEvent extends BroadcastEvent<ActionFieldsView> {

        public final GeoCodeMock geoCode;
        public final String fieldKey;
        public final String fieldValue;
        public final boolean isValid;
        public final String message;

        AddressFieldSelectedEvent(GeoCodeMock geoCode, String fieldKey, String fieldValue,
                                  boolean isValid, String message) {
            super("onAddressFieldSelected", EventMode.class);
            this.geoCode = geoCode;
            this.fieldKey = fieldKey;
            this.fieldValue = fieldValue;
            this.isValid = isValid;
            this.message = message;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            // Arguments are passed back in constructor order, so isValid and message return as
            // success and error.
            target.showGeoSelected(geoCode, fieldKey, fieldValue, isValid, message);
        }
    }

    public class BasketChangedEvent extends BroadcastEvent<ActionFieldsView> {

        public final String basketId;

        BasketChangedEvent(String basketId) {
            super("onBasketChanged", EventMode.class);
            this.basketId = basketId;
        }

        @Override
        public void dispatch(ActionFieldsView target) {
            target.showBasketSelected(basketId);
        }
    }

}
