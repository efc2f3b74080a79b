/*
 * Implements EditProfileView by turning each call into a command that keeps the call's arguments
 * and whose a(view) calls that same view method again. Each public method builds its command,
 * passes it to a.b, then, if the set b holds at least one view, calls the method on every view in
 * b and passes the command to a.a afterwards. With b null or empty only a.b is reached. The
 * commands form profile load, avatar upload and profile save groups, plus
 * ImportantFieldsChangedEvent; their names do not follow the view method names, so pairings are
 * set by each method's new expression.
 */
package app.ui.profile;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.Set;

// Records each command and forwards it to every attached view.
public class ProfileViewDispatcher extends t2.a_2<EditProfileView> implements EditProfileView {

    @Override
    public void showLoading() {
        // a.b gets the command first, even when no view is attached.
        ProfileLoadStartedEvent command = new ProfileLoadStartedEvent();
        a.b(command);
        // Read once for the null and empty check; the loop below iterates b itself.
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.showLoading();
            }
            // Runs once, after the loop has called every view in b.
            a.a(command);
        }
    }

    @Override
    public void showUploading() {
        // Starts the avatar upload group; AvatarUploadSuccessEvent, AvatarUploadErrorEvent and
        // AvatarUploadFinishedEvent are built by the next three methods.
        AvatarUploadStartedEvent command = new AvatarUploadStartedEvent();
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.showUploading();
            }
            a.a(command);
        }
    }

    @Override
    public void onAvatarUploaded(String url) {
        // The url is kept as avatarUrl and passed back unchanged when the command is replayed.
        AvatarUploadSuccessEvent command = new AvatarUploadSuccessEvent(url);
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.onAvatarUploaded(url);
            }
            a.a(command);
        }
    }

    @Override
    public void onAvatarUploadError(ErrorResponse.Code error) {
        // The code is stored and forwarded as given; nothing here checks it for null.
        AvatarUploadErrorEvent command = new AvatarUploadErrorEvent(error);
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.onAvatarUploadError(error);
            }
            a.a(command);
        }
    }

    @Override
    public void onUploadFinished() {
        // onUploadFinished is recorded as AvatarUploadFinishedEvent, which takes no arguments.
        AvatarUploadFinishedEvent command = new AvatarUploadFinishedEvent();
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.onUploadFinished();
            }
            a.a(command);
        }
    }

    @Override
    public void onProfileChanged() {
        // onProfileChanged is recorded as SaveProfileSuccessEvent, so the save group's success
        // command replays onProfileChanged.
        SaveProfileSuccessEvent command = new SaveProfileSuccessEvent();
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.onProfileChanged();
            }
            a.a(command);
        }
    }

    @Override
    public void onUserFieldChanged() {
        // Recorded as ImportantFieldsChangedEvent, whose string is the only one in this dispatcher
        // without the on prefix.
        ImportantFieldsChangedEvent command = new ImportantFieldsChangedEvent();
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.onUserFieldChanged();
            }
            a.a(command);
        }
    }

    @Override
    public void onSaveFinished() {
        // Recorded as SaveProfileFinishedEvent, an argument-free command replayed as
        // onSaveFinished.
        SaveProfileFinishedEvent command = new SaveProfileFinishedEvent();
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.onSaveFinished();
            }
            a.a(command);
        }
    }

    @Override
    public void showValidationError(ValidationErrorResponse.ValidationErrorResult result) {
        // The result object is held by reference, so a replay passes the same object, not a
        // snapshot.
        SaveProfileValidationErrorEvent command = new SaveProfileValidationErrorEvent(result);
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.showValidationError(result);
            }
            a.a(command);
        }
    }

    @Override
    public void showProfile(Profile profile) {
        // The Profile reference goes into ProfileLoadSuccessEvent and back to showProfile on
        // replay.
        ProfileLoadSuccessEvent command = new ProfileLoadSuccessEvent(profile);
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.showProfile(profile);
            }
            a.a(command);
        }
    }

    @Override
    public void hideLoading() {
        // hideLoading is recorded as ProfileLoadFinishedEvent, the finished command of the load
        // group whose started command showLoading builds.
        ProfileLoadFinishedEvent command = new ProfileLoadFinishedEvent();
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.hideLoading();
            }
            a.a(command);
        }
    }

    @Override
    public void showLoadError(ErrorResponse.Code error) {
        // Load errors use ProfileLoadErrorEvent; save errors in showSaveError use a separate
        // command class.
        ProfileLoadErrorEvent command = new ProfileLoadErrorEvent(error);
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.showLoadError(error);
            }
            a.a(command);
        }
    }

    @Override
    public void showSaveError(ErrorResponse.Code error) {
        // Kept apart from showLoadError: both take an ErrorResponse.Code but build different
        // command classes, so a replay calls showSaveError, not showLoadError.
        SaveProfileErrorEvent command = new SaveProfileErrorEvent(error);
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.showSaveError(error);
            }
            a.a(command);
        }
    }

    @Override
    public void showSaving() {
        // showSaving is recorded as SaveProfileStartedEvent, the started command of the save
        // group.
        SaveProfileStartedEvent command = new SaveProfileStartedEvent();
        a.b(command);
        Set<EditProfileView> views = b;
        if (views != null && !views.isEmpty()) {
            for (EditProfileView view : b) {
                view.showSaving();
            }
            a.a(command);
        }
    }

    /**
     * The command classes are inner, non-static classes, so each instance needs an enclosing
     * ProfileViewDispatcher; their package-private constructors are called from the methods above.
     */
    public class AvatarUploadStartedEvent extends t2.b_2<EditProfileView> {

        AvatarUploadStartedEvent() {
            // Each constructor hands a fixed string plus u2.b_2 or u2.c_2 to the t2.b_2
            // constructor; no two command classes in this dispatcher share a string.
            super("onAvatarUploadStarted", u2.b_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.showUploading();
        }
    }


    public class AvatarUploadSuccessEvent extends t2.b_2<EditProfileView> {

        /**
         * Public final, so the url can be read but not reassigned after construction.
         */
        public final String avatarUrl;

        AvatarUploadSuccessEvent(String avatarUrl) {
            super("onAvatarUploadSuccess", u2.b_2.class);
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void a(EditProfileView view) {
            view.onAvatarUploaded(avatarUrl);
        }
    }


    public class AvatarUploadErrorEvent extends t2.b_2<EditProfileView> {

        /**
         * The upload error code from onAvatarUploadError.
         */
        public final ErrorResponse.Code code;

        AvatarUploadErrorEvent(ErrorResponse.Code code) {
            super("onAvatarUploadError", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(EditProfileView view) {
            view.onAvatarUploadError(code);
        }
    }

    public class AvatarUploadFinishedEvent extends t2.b_2<EditProfileView> {

        AvatarUploadFinishedEvent() {
            super("onAvatarUploadFinished", u2.b_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.onUploadFinished();
        }
    }

    public class SaveProfileStartedEvent extends t2.b_2<EditProfileView> {

        SaveProfileStartedEvent() {
            super("onSaveProfileStarted", u2.b_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.showSaving();
        }
    }

    public class SaveProfileErrorEvent extends t2.b_2<EditProfileView> {

        public final ErrorResponse.Code code;

        SaveProfileErrorEvent(ErrorResponse.Code code) {
            // This event passes u2.c_2 where most events here pass u2.b_2;
            // SaveProfileValidationErrorEvent and SaveProfileSuccessEvent do the same.
            super("onSaveProfileError", u2.c_2.class);
            this.code = code;
        }

        @Override
        public void a(EditProfileView view) {
            view.showSaveError(code);
        }
    }

    public class SaveProfileFinishedEvent extends t2.b_2<EditProfileView> {

        SaveProfileFinishedEvent() {
            super("onSaveProfileFinished", u2.b_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.onSaveFinished();
        }
    }


    public class SaveProfileValidationErrorEvent extends t2.b_2<EditProfileView> {

        /**
         * The same result object showValidationError received.
         */
        public final ValidationErrorResponse.ValidationErrorResult result;

        SaveProfileValidationErrorEvent(ValidationErrorResponse.ValidationErrorResult result) {
            super("onSaveProfileValidationError", u2.c_2.class);
            this.result = result;
        }

        @Override
        public void a(EditProfileView view) {
            view.showValidationError(result);
        }
    }

    public class SaveProfileSuccessEvent extends t2.b_2<EditProfileView> {

        SaveProfileSuccessEvent() {
            super("onSaveProfileSuccess", u2.c_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.onProfileChanged();
        }
    }

    public class ImportantFieldsChangedEvent extends t2.b_2<EditProfileView> {

        ImportantFieldsChangedEvent() {
            // The view method replayed is onUserFieldChanged, though the string names important
            // fields.
            super("importantFieldsChanged", u2.b_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.onUserFieldChanged();
        }
    }


    public class ProfileLoadStartedEvent extends t2.b_2<EditProfileView> {

        ProfileLoadStartedEvent() {
            // Shares its string with MessagingProfileLoadStartedEvent in MessagingViewDispatcher.
            super("onProfileLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.showLoading();
        }
    }


    public class ProfileLoadSuccessEvent extends t2.b_2<EditProfileView> {

        /**
         * The same Profile reference showProfile received.
         */
        public final Profile profile;

        ProfileLoadSuccessEvent(Profile profile) {
            // Same string as MessagingProfileLoadSuccessEvent in MessagingViewDispatcher.
            super("onProfileLoadSuccess", u2.b_2.class);
            this.profile = profile;
        }

        @Override
        public void a(EditProfileView view) {
            view.showProfile(profile);
        }
    }

    public class ProfileLoadErrorEvent extends t2.b_2<EditProfileView> {

        /**
         * The load error code from showLoadError; save errors are held in
         * SaveProfileErrorEvent.code instead.
         */
        public final ErrorResponse.Code code;

        ProfileLoadErrorEvent(ErrorResponse.Code code) {
            // Also shared with MessagingProfileLoadErrorEvent in the messaging dispatcher.
            super("onProfileLoadError", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(EditProfileView view) {
            view.showLoadError(code);
        }
    }

    public class ProfileLoadFinishedEvent extends t2.b_2<EditProfileView> {

        ProfileLoadFinishedEvent() {
            // Its string matches MessagingProfileLoadFinishedEvent's in MessagingViewDispatcher.
            super("onProfileLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(EditProfileView view) {
            view.hideLoading();
        }
    }
}
