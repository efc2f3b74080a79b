package app.form;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;

import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Event dispatcher for ActionFieldsView that registers each event and forwards it
 * to the attached views.
 */
public class FormEventDispatcher extends MvpViewState<ActionFieldsView> implements ActionFieldsView {

    /**
     * Every method here follows one pattern: build the event, register it, call the same method on
     * each attached view, then unregister. When views is null or empty, the event is left
     * registered in eventScope.
     */
    @Override
    public void showGeoSelected(GeoCodeMock data, String key, String value, boolean success, String error) {
        AddressFieldSelectedEvent event = new AddressFieldSelectedEvent(data, key, value, success, error);

        // Registration comes before the view check, so the event is recorded even when no view is
        // attached.
        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showGeoSelected(data, key, value, success, error);
            }

            // Unregistering only inside the branch means an event is kept only when it could not
            // be delivered directly.
            mViewCommands.afterApply(event);
        }
    }

    /**
     * This overload reports an image upload failure. The one-argument showError reports a failed
     * submit.
     */
    @Override
    public void showError(ErrorResponse.Code code, String error) {
        ImageUploadFailedEvent event = new ImageUploadFailedEvent(code, error);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showError(code, error);
            }

            mViewCommands.afterApply(event);
        }
    }

    /**
     * Maps to ListFieldSelectedEvent; key and value become fieldKey and optionValue.
     */
    @Override
    public void showLevelSelected(String key, String value) {
        ListFieldSelectedEvent event = new ListFieldSelectedEvent(key, value);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showLevelSelected(key, value);
            }

            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showLoading() {
        ActionSubmitStartedEvent event = new ActionSubmitStartedEvent();

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showLoading();
            }

            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showUploadStarted(String value) {
        ImageUploadStartedEvent event = new ImageUploadStartedEvent(value);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showUploadStarted(value);
            }

            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showBasketSelected(String value) {
        BasketChangedEvent event = new BasketChangedEvent(value);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showBasketSelected(value);
            }

            mViewCommands.afterApply(event);
        }
    }

    /**
     * Reports a failed submit through ActionSubmitFailedEvent, separate from the upload-failure
     * overload above.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        ActionSubmitFailedEvent event = new ActionSubmitFailedEvent(code);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showError(code);
            }

            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onActionCompleted() {
        ActionSubmitSuccessEvent event = new ActionSubmitSuccessEvent();

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.onActionCompleted();
            }

            mViewCommands.afterApply(event);
        }
    }

    /**
     * hideProgress ends an image upload through ImageUploadFinishedEvent; it is unrelated to
     * hideLoading.
     */
    @Override
    public void hideProgress(String value) {
        ImageUploadFinishedEvent event = new ImageUploadFinishedEvent(value);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.hideProgress(value);
            }

            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showImageUploaded(String value, String imageId) {
        ImageUploadSuccessEvent event = new ImageUploadSuccessEvent(value, imageId);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showImageUploaded(value, imageId);
            }

            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showValidationError(ValidationErrorResponse.ValidationErrorResult error) {
        FieldsValidationErrorEvent event = new FieldsValidationErrorEvent(error);

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.showValidationError(error);
            }

            mViewCommands.afterApply(event);
        }
    }

    /**
     * Closes the submit cycle started by showLoading.
     */
    @Override
    public void hideLoading() {
        ActionSubmitFinishedEvent event = new ActionSubmitFinishedEvent();

        mViewCommands.beforeApply(event);

        if (mViews != null && !mViews.isEmpty()) {
            for (ActionFieldsView view : mViews) {
                view.hideLoading();
            }

            mViewCommands.afterApply(event);
        }
    }

    /**
     * Each event's dispatch repeats the exact view call that created it, so dispatching a
     * registered event to a view has the same effect as the direct call.
     */
    public class ListFieldSelectedEvent extends ViewCommand<ActionFieldsView> {

        public final String fieldKey;
        public final String optionValue;

        ListFieldSelectedEvent(String fieldKey, String optionValue) {
            super("onListFieldSelected", AddToEndStrategy.class);
            this.fieldKey = fieldKey;
            this.optionValue = optionValue;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showLevelSelected(fieldKey, optionValue);
        }
    }

    public class ImageUploadFailedEvent extends ViewCommand<ActionFieldsView> {

        public final ErrorResponse.Code errorCode;
        public final String message;

        ImageUploadFailedEvent(ErrorResponse.Code errorCode, String message) {
            super("onImageUploadFailed", AddToEndStrategy.class);
            this.errorCode = errorCode;
            this.message = message;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showError(errorCode, message);
        }
    }

    /**
     * imageUrl holds the value argument of showImageUploaded.
     */
    public class ImageUploadSuccessEvent extends ViewCommand<ActionFieldsView> {

        public final String imageUrl;
        public final String imageId;

        ImageUploadSuccessEvent(String imageUrl, String imageId) {
            super("onImageUploadSuccess", AddToEndStrategy.class);
            this.imageUrl = imageUrl;
            this.imageId = imageId;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showImageUploaded(imageUrl, imageId);
        }
    }

    public class ImageUploadFinishedEvent extends ViewCommand<ActionFieldsView> {

        public final String imageUrl;

        ImageUploadFinishedEvent(String imageUrl) {
            super("onImageUploadFinished", AddToEndStrategy.class);
            this.imageUrl = imageUrl;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.hideProgress(imageUrl);
        }
    }

    /**
     * fileName holds the value argument of showUploadStarted; it is the same string later passed
     * to hideProgress.
     */
    public class ImageUploadStartedEvent extends ViewCommand<ActionFieldsView> {

        public final String fileName;

        ImageUploadStartedEvent(String fileName) {
            super("onImageUploadStarted", AddToEndStrategy.class);
            this.fileName = fileName;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showUploadStarted(fileName);
        }
    }

    public class FieldsValidationErrorEvent extends ViewCommand<ActionFieldsView> {

        public final ValidationErrorResponse.ValidationErrorResult result;

        FieldsValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult result) {
            // This is the only event using StickyEventMode. Every other event here uses EventMode.
            super("onFieldsValidationError", OneExecutionStateStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showValidationError(result);
        }
    }

    public class ActionSubmitFailedEvent extends ViewCommand<ActionFieldsView> {

        public final ErrorResponse.Code errorCode;

        ActionSubmitFailedEvent(ErrorResponse.Code errorCode) {
            super("onActionSubmitFailed", AddToEndStrategy.class);
            this.errorCode = errorCode;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showError(errorCode);
        }
    }

    public class ActionSubmitSuccessEvent extends ViewCommand<ActionFieldsView> {

        ActionSubmitSuccessEvent() {
            super("onActionSubmitSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.onActionCompleted();
        }
    }

    public class ActionSubmitFinishedEvent extends ViewCommand<ActionFieldsView> {

        ActionSubmitFinishedEvent() {
            super("onActionSubmitFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.hideLoading();
        }
    }

    public class ActionSubmitStartedEvent extends ViewCommand<ActionFieldsView> {

        ActionSubmitStartedEvent() {
            super("onActionSubmitStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showLoading();
        }
    }

    /**
     * isValid and message carry the success and error arguments of showGeoSelected.
     */
    public class AddressFieldSelectedEvent extends ViewCommand<ActionFieldsView> {

        public final GeoCodeMock geoCode;
        public final String fieldKey;
        public final String fieldValue;
        public final boolean isValid;
        public final String message;

        AddressFieldSelectedEvent(GeoCodeMock geoCode, String fieldKey, String fieldValue,
                                  boolean isValid, String message) {
            super("onAddressFieldSelected", AddToEndStrategy.class);
            this.geoCode = geoCode;
            this.fieldKey = fieldKey;
            this.fieldValue = fieldValue;
            this.isValid = isValid;
            this.message = message;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showGeoSelected(geoCode, fieldKey, fieldValue, isValid, message);
        }
    }

    /**
     * basketId holds the value argument of showBasketSelected.
     */
    public class BasketChangedEvent extends ViewCommand<ActionFieldsView> {

        public final String basketId;

        BasketChangedEvent(String basketId) {
            super("onBasketChanged", AddToEndStrategy.class);
            this.basketId = basketId;
        }

        @Override
        public void apply(ActionFieldsView target) {
            target.showBasketSelected(basketId);
        }
    }

}
