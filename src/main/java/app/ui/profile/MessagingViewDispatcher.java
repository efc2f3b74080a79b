/*
 * Implements CommunityPickerView by turning each call into a command object that keeps the call's
 * arguments and whose a(view) calls the same view method again with them. Each public method
 * builds its command, passes it to a.b, then, when the set b holds at least one view, calls the
 * method on every view in b and afterwards passes the command to a.a. When b is null or empty the
 * command reaches a.b only. Command class names do not follow the view method names, so trace each
 * pairing through the method's new expression and the command's a(view).
 */
package app.ui.profile;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.place.CommunityWrapper;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.List;
import java.util.Set;

// Records each command and forwards it to every attached view.
public class MessagingViewDispatcher extends t2.a_2<CommunityPickerView> implements CommunityPickerView {

    @Override
    public void showCommunities(List<CommunityWrapper> communities) {
        // The list reference is stored in the command as is, with no copy, so a later a(view)
        // passes the same list object, holding whatever it holds by then.
        FavoriteCommunitiesLoadSuccessEvent command = new FavoriteCommunitiesLoadSuccessEvent(communities);
        // a.b gets the command before any view is touched, and also when no view is attached.
        a.b(command);
        // The local is only used for the null and empty check; the loop below iterates b itself.
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showCommunities(communities);
            }
            // Runs once, after every view in b has been called; skipped with the loop when b is
            // null or empty.
            a.a(command);
        }
    }

    @Override
    public void showCommunitySelected(String chatId) {
        // RequestChatIdSuccessEvent is one of the three commands here built with u2.c_2 rather
        // than u2.b_2; SubscribeUserFailedEvent and FirstMessageDialogLoadSuccessEvent are the
        // others.
        RequestChatIdSuccessEvent command = new RequestChatIdSuccessEvent(chatId);
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showCommunitySelected(chatId);
            }
            a.a(command);
        }
    }

    @Override
    public void onCommunitiesLoaded() {
        // Recorded as RequestChatIdStartedEvent, an argument-free command whose a(view) calls
        // onCommunitiesLoaded.
        RequestChatIdStartedEvent command = new RequestChatIdStartedEvent();
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.onCommunitiesLoaded();
            }
            a.a(command);
        }
    }

    @Override
    public void showCommunitiesLoading() {
        // Recorded as FirstMessageDialogLoadFinishedEvent; its a(view) calls
        // showCommunitiesLoading, so a replay repeats this call and not another.
        FirstMessageDialogLoadFinishedEvent command = new FirstMessageDialogLoadFinishedEvent();
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showCommunitiesLoading();
            }
            a.a(command);
        }
    }

    @Override
    public void showCommunityProfile(Profile profile, String chatId) {
        // chatId is stored in the command's message field; a replay hands it back as the second
        // argument of showCommunityProfile.
        FirstMessageDialogLoadSuccessEvent command = new FirstMessageDialogLoadSuccessEvent(profile, chatId);
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showCommunityProfile(profile, chatId);
            }
            a.a(command);
        }
    }

    @Override
    public void showPickerProfile(Profile profile) {
        // Recorded as MessagingProfileLoadSuccessEvent, which keeps the same Profile reference
        // rather than a copy.
        MessagingProfileLoadSuccessEvent command = new MessagingProfileLoadSuccessEvent(profile);
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showPickerProfile(profile);
            }
            a.a(command);
        }
    }

    @Override
    public void showPickerLoading() {
        // Loading start and end are separate commands, MessagingProfileLoadStartedEvent here and
        // MessagingProfileLoadFinishedEvent in hidePickerLoading, each passed to a.b on its own.
        MessagingProfileLoadStartedEvent command = new MessagingProfileLoadStartedEvent();
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showPickerLoading();
            }
            a.a(command);
        }
    }

    @Override
    public void hidePickerLoading() {
        // Recorded as MessagingProfileLoadFinishedEvent, whose a(view) calls hidePickerLoading.
        MessagingProfileLoadFinishedEvent command = new MessagingProfileLoadFinishedEvent();
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.hidePickerLoading();
            }
            a.a(command);
        }
    }

    @Override
    public void showPickerError(ErrorResponse.Code code) {
        // The code is stored and forwarded as given; nothing here checks it for null.
        MessagingProfileLoadErrorEvent command = new MessagingProfileLoadErrorEvent(code);
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showPickerError(code);
            }
            a.a(command);
        }
    }

    @Override
    public void onPickerReset() {
        // Recorded as SubscribeUserStartedEvent, whose a(view) calls onPickerReset.
        SubscribeUserStartedEvent command = new SubscribeUserStartedEvent();
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.onPickerReset();
            }
            a.a(command);
        }
    }

    @Override
    public void showCommunityError(ErrorResponse.Code code) {
        // Load failures use FavoriteCommunitiesLoadFailedEvent with u2.b_2, while save failures in
        // showCommunitySaveError use SubscribeUserFailedEvent with u2.c_2.
        FavoriteCommunitiesLoadFailedEvent command = new FavoriteCommunitiesLoadFailedEvent(code);
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showCommunityError(code);
            }
            a.a(command);
        }
    }

    @Override
    public void onCommunityCleared() {
        // Recorded as FirstMessageDialogLoadStartedEvent, whose a(view) calls onCommunityCleared.
        FirstMessageDialogLoadStartedEvent command = new FirstMessageDialogLoadStartedEvent();
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.onCommunityCleared();
            }
            a.a(command);
        }
    }

    @Override
    public void showCommunitySaveError(ErrorResponse.Code code) {
        // Recorded as SubscribeUserFailedEvent; the code field it fills is public and final.
        SubscribeUserFailedEvent command = new SubscribeUserFailedEvent(code);
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.showCommunitySaveError(code);
            }
            a.a(command);
        }
    }

    @Override
    public void onCommunitySaved() {
        // Recorded as SubscribeUserFinishedEvent, built with u2.b_2 unlike the save failure
        // command.
        SubscribeUserFinishedEvent command = new SubscribeUserFinishedEvent();
        a.b(command);
        Set<CommunityPickerView> views = b;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : b) {
                view.onCommunitySaved();
            }
            a.a(command);
        }
    }

    /**
     * The command classes are inner, non-static classes, so each instance needs an enclosing
     * MessagingViewDispatcher; their package-private constructors are called from the methods
     * above.
     */
    public class SubscribeUserStartedEvent extends t2.b_2<CommunityPickerView> {

        SubscribeUserStartedEvent() {
            // Each command passes a fixed string and a class from u2 to the t2.b_2 constructor;
            // the strings differ between the command classes of this dispatcher.
            super("onSubscribeUserStarted", u2.b_2.class);
        }

        @Override
        public void a(CommunityPickerView view) {
            view.onPickerReset();
        }
    }

    public class SubscribeUserFailedEvent extends t2.b_2<CommunityPickerView> {

        /**
         * Public final, so the stored code can be read but not reassigned.
         */
        public final ErrorResponse.Code code;

        SubscribeUserFailedEvent(ErrorResponse.Code code) {
            super("onSubscribeUserFailed", u2.c_2.class);
            this.code = code;
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showCommunitySaveError(code);
        }
    }

    public class SubscribeUserFinishedEvent extends t2.b_2<CommunityPickerView> {

        SubscribeUserFinishedEvent() {
            super("onSubscribeUserFinished", u2.b_2.class);
        }

        @Override
        public void a(CommunityPickerView view) {
            view.onCommunitySaved();
        }
    }

    public class FavoriteCommunitiesLoadSuccessEvent extends t2.b_2<CommunityPickerView> {

        /**
         * Holds the same list reference showCommunities received.
         */
        public final List<CommunityWrapper> communities;

        FavoriteCommunitiesLoadSuccessEvent(List<CommunityWrapper> communities) {
            super("onFavoriteCommunitiesLoadSuccess", u2.b_2.class);
            this.communities = communities;
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showCommunities(communities);
        }
    }

    public class FavoriteCommunitiesLoadFailedEvent extends t2.b_2<CommunityPickerView> {

        public final ErrorResponse.Code code;

        FavoriteCommunitiesLoadFailedEvent(ErrorResponse.Code code) {
            super("onFavoriteCommunitiesLoadFailed", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showCommunityError(code);
        }
    }

    public class RequestChatIdStartedEvent extends t2.b_2<CommunityPickerView> {

        RequestChatIdStartedEvent() {
            super("onRequestChatIdStarted", u2.b_2.class);
        }

        @Override
        public void a(CommunityPickerView view) {
            view.onCommunitiesLoaded();
        }
    }

    public class RequestChatIdSuccessEvent extends t2.b_2<CommunityPickerView> {

        /**
         * The chat id passed to showCommunitySelected, returned unchanged on replay.
         */
        public final String chatId;

        RequestChatIdSuccessEvent(String chatId) {
            super("onRequestChatIdSuccess", u2.c_2.class);
            this.chatId = chatId;
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showCommunitySelected(chatId);
        }
    }

    public class FirstMessageDialogLoadStartedEvent extends t2.b_2<CommunityPickerView> {

        FirstMessageDialogLoadStartedEvent() {
            super("onFirstMessageDialogLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(CommunityPickerView view) {
            view.onCommunityCleared();
        }
    }

    public class FirstMessageDialogLoadSuccessEvent extends t2.b_2<CommunityPickerView> {

        public final Profile profile;
        /**
         * Holds the chatId given to showCommunityProfile, under the name message.
         */
        public final String message;

        FirstMessageDialogLoadSuccessEvent(Profile profile, String message) {
            super("onFirstMessageDialogLoadSuccess", u2.c_2.class);
            this.profile = profile;
            this.message = message;
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showCommunityProfile(profile, message);
        }
    }

    public class FirstMessageDialogLoadFinishedEvent extends t2.b_2<CommunityPickerView> {

        FirstMessageDialogLoadFinishedEvent() {
            super("onFirstMessageDialogLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showCommunitiesLoading();
        }
    }


    public class MessagingProfileLoadSuccessEvent extends t2.b_2<CommunityPickerView> {

        public final Profile profile;

        MessagingProfileLoadSuccessEvent(Profile profile) {
            // The string is the same one ProfileViewDispatcher's ProfileLoadSuccessEvent passes,
            // so the two dispatchers share it.
            super("onProfileLoadSuccess", u2.b_2.class);
            this.profile = profile;
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showPickerProfile(profile);
        }
    }

    public class MessagingProfileLoadStartedEvent extends t2.b_2<CommunityPickerView> {

        MessagingProfileLoadStartedEvent() {
            // Shared string again: ProfileLoadStartedEvent in ProfileViewDispatcher passes
            // onProfileLoadStarted too.
            super("onProfileLoadStarted", u2.b_2.class);
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showPickerLoading();
        }
    }

    public class MessagingProfileLoadErrorEvent extends t2.b_2<CommunityPickerView> {

        public final ErrorResponse.Code code;

        MessagingProfileLoadErrorEvent(ErrorResponse.Code code) {
            // onProfileLoadError is also used by ProfileLoadErrorEvent in ProfileViewDispatcher.
            super("onProfileLoadError", u2.b_2.class);
            this.code = code;
        }

        @Override
        public void a(CommunityPickerView view) {
            view.showPickerError(code);
        }
    }

    public class MessagingProfileLoadFinishedEvent extends t2.b_2<CommunityPickerView> {

        MessagingProfileLoadFinishedEvent() {
            // onProfileLoadFinished is also used by ProfileLoadFinishedEvent in
            // ProfileViewDispatcher.
            super("onProfileLoadFinished", u2.b_2.class);
        }

        @Override
        public void a(CommunityPickerView view) {
            view.hidePickerLoading();
        }
    }
}
