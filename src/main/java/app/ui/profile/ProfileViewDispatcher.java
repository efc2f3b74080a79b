package app.ui.profile;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.Set;

// Records each command and forwards it to every attached view.
public class ProfileViewDispatcher extends MvpViewState<EditProfileView> implements EditProfileView {

    @Override
    public void showLoading() {
        ProfileLoadStartedEvent command = new ProfileLoadStartedEvent();
        // The command goes to a.b before any view is checked, so it is kept even when no view is
        // attached.
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        // With no attached views the loop and a.a are both skipped and only the a.b call has any
        // effect.
        if (views != null && !views.isEmpty()) {
            // The loop walks b again, not the local copy, so the null check covers only the value
            // read just before.
            for (EditProfileView view : mViews) {
                view.showLoading();
            }
            // a.a runs after every view has handled the command, and only when at least one view
            // was attached.
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showUploading() {
        AvatarUploadStartedEvent command = new AvatarUploadStartedEvent();
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.showUploading();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onAvatarUploaded(String url) {
        // The url is captured in the command so the same value can be given to views later through
        // its a method.
        AvatarUploadSuccessEvent command = new AvatarUploadSuccessEvent(url);
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.onAvatarUploaded(url);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onAvatarUploadError(ErrorResponse.Code error) {
        // The error code is stored in the command as passed; a null code is kept as null.
        AvatarUploadErrorEvent command = new AvatarUploadErrorEvent(error);
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.onAvatarUploadError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onUploadFinished() {
        AvatarUploadFinishedEvent command = new AvatarUploadFinishedEvent();
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.onUploadFinished();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onProfileChanged() {
        SaveProfileSuccessEvent command = new SaveProfileSuccessEvent();
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.onProfileChanged();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onUserFieldChanged() {
        // onUserFieldChanged is recorded under the tag "importantFieldsChanged"; the method and
        // tag names differ.
        ImportantFieldsChangedEvent command = new ImportantFieldsChangedEvent();
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.onUserFieldChanged();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onSaveFinished() {
        SaveProfileFinishedEvent command = new SaveProfileFinishedEvent();
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.onSaveFinished();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showValidationError(ValidationErrorResponse.ValidationErrorResult result) {
        // The validation result is held by reference in the command, so later changes to it are
        // seen when the command is applied again.
        SaveProfileValidationErrorEvent command = new SaveProfileValidationErrorEvent(result);
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.showValidationError(result);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showProfile(Profile profile) {
        ProfileLoadSuccessEvent command = new ProfileLoadSuccessEvent(profile);
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.showProfile(profile);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void hideLoading() {
        ProfileLoadFinishedEvent command = new ProfileLoadFinishedEvent();
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.hideLoading();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showLoadError(ErrorResponse.Code error) {
        ProfileLoadErrorEvent command = new ProfileLoadErrorEvent(error);
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.showLoadError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showSaveError(ErrorResponse.Code error) {
        SaveProfileErrorEvent command = new SaveProfileErrorEvent(error);
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.showSaveError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showSaving() {
        SaveProfileStartedEvent command = new SaveProfileStartedEvent();
        mViewCommands.beforeApply(command);
        Set<EditProfileView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : mViews) {
                view.showSaving();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Each nested event replays one view call through its a method; the tag string and class are
     * passed to the base command.
     */
    public class AvatarUploadStartedEvent extends ViewCommand<EditProfileView> {

        AvatarUploadStartedEvent() {
            super("onAvatarUploadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.showUploading();
        }
    }


    public class AvatarUploadSuccessEvent extends ViewCommand<EditProfileView> {

        public final String avatarUrl;

        AvatarUploadSuccessEvent(String avatarUrl) {
            super("onAvatarUploadSuccess", AddToEndStrategy.class);
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void apply(EditProfileView view) {
            view.onAvatarUploaded(avatarUrl);
        }
    }


    public class AvatarUploadErrorEvent extends ViewCommand<EditProfileView> {

        public final ErrorResponse.Code code;

        AvatarUploadErrorEvent(ErrorResponse.Code code) {
            super("onAvatarUploadError", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(EditProfileView view) {
            view.onAvatarUploadError(code);
        }
    }

    public class AvatarUploadFinishedEvent extends ViewCommand<EditProfileView> {

        AvatarUploadFinishedEvent() {
            super("onAvatarUploadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.onUploadFinished();
        }
    }

    public class SaveProfileStartedEvent extends ViewCommand<EditProfileView> {

        SaveProfileStartedEvent() {
            super("onSaveProfileStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.showSaving();
        }
    }

    public class SaveProfileErrorEvent extends ViewCommand<EditProfileView> {

        public final ErrorResponse.Code code;

        SaveProfileErrorEvent(ErrorResponse.Code code) {
            // This event passes u2.c_2 where most events here pass u2.b_2;
            // SaveProfileValidationErrorEvent does the same.
            super("onSaveProfileError", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(EditProfileView view) {
            view.showSaveError(code);
        }
    }

    public class SaveProfileFinishedEvent extends ViewCommand<EditProfileView> {

        SaveProfileFinishedEvent() {
            super("onSaveProfileFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.onSaveFinished();
        }
    }


    public class SaveProfileValidationErrorEvent extends ViewCommand<EditProfileView> {

        public final ValidationErrorResponse.ValidationErrorResult result;

        SaveProfileValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult result) {
            super("onSaveProfileValidationError", OneExecutionStateStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(EditProfileView view) {
            view.showValidationError(result);
        }
    }

    /**
     * Tagged "onSaveProfileSuccess" but it calls onProfileChanged when applied.
     */
    public class SaveProfileSuccessEvent extends ViewCommand<EditProfileView> {

        SaveProfileSuccessEvent() {
            super("onSaveProfileSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.onProfileChanged();
        }
    }

    public class ImportantFieldsChangedEvent extends ViewCommand<EditProfileView> {

        ImportantFieldsChangedEvent() {
            super("importantFieldsChanged", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.onUserFieldChanged();
        }
    }


    public class ProfileLoadStartedEvent extends ViewCommand<EditProfileView> {

        ProfileLoadStartedEvent() {
            super("onProfileLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.showLoading();
        }
    }


    /**
     * The profile is kept by reference; a view applying this command later sees its state at that
     * time.
     */
    public class ProfileLoadSuccessEvent extends ViewCommand<EditProfileView> {

        public final Profile profile;

        ProfileLoadSuccessEvent(Profile profile) {
            super("onProfileLoadSuccess", AddToEndStrategy.class);
            this.profile = profile;
        }

        @Override
        public void apply(EditProfileView view) {
            view.showProfile(profile);
        }
    }

    public class ProfileLoadErrorEvent extends ViewCommand<EditProfileView> {

        public final ErrorResponse.Code code;

        ProfileLoadErrorEvent(ErrorResponse.Code code) {
            super("onProfileLoadError", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(EditProfileView view) {
            view.showLoadError(code);
        }
    }

    public class ProfileLoadFinishedEvent extends ViewCommand<EditProfileView> {

        ProfileLoadFinishedEvent() {
            super("onProfileLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(EditProfileView view) {
            view.hideLoading();
        }
    }
}
