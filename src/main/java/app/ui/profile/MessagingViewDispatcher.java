package app.ui.profile;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.place.CommunityWrapper;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.List;
import java.util.Set;

// Records each command and forwards it to every attached view.
public class MessagingViewDispatcher extends MvpViewState<CommunityPickerView> implements CommunityPickerView {

    @Override
    public void showCommunities(List<CommunityWrapper> communities) {
        FavoriteCommunitiesLoadSuccessEvent command = new FavoriteCommunitiesLoadSuccessEvent(communities);
        // The command is passed to a.b even if no view is attached, and a.a is reached only after
        // views have handled it.
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showCommunities(communities);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCommunitySelected(String chatId) {
        // The id is stored in a RequestChatIdSuccessEvent, whose base is given u2.c_2 rather than
        // u2.b_2.
        RequestChatIdSuccessEvent command = new RequestChatIdSuccessEvent(chatId);
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showCommunitySelected(chatId);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onCommunitiesLoaded() {
        // onCommunitiesLoaded is recorded as RequestChatIdStartedEvent, so applying that command
        // calls onCommunitiesLoaded again.
        RequestChatIdStartedEvent command = new RequestChatIdStartedEvent();
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.onCommunitiesLoaded();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCommunitiesLoading() {
        // showCommunitiesLoading is recorded as FirstMessageDialogLoadFinishedEvent; the event
        // name does not match the method it replays.
        FirstMessageDialogLoadFinishedEvent command = new FirstMessageDialogLoadFinishedEvent();
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showCommunitiesLoading();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCommunityProfile(Profile profile, String chatId) {
        // chatId goes into the command field named message and comes back out as the second
        // argument of showCommunityProfile.
        FirstMessageDialogLoadSuccessEvent command = new FirstMessageDialogLoadSuccessEvent(profile, chatId);
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showCommunityProfile(profile, chatId);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showPickerProfile(Profile profile) {
        // Tagged "onProfileLoadSuccess", the same tag string used by ProfileViewDispatcher's own
        // load success event.
        MessagingProfileLoadSuccessEvent command = new MessagingProfileLoadSuccessEvent(profile);
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showPickerProfile(profile);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showPickerLoading() {
        MessagingProfileLoadStartedEvent command = new MessagingProfileLoadStartedEvent();
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showPickerLoading();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void hidePickerLoading() {
        MessagingProfileLoadFinishedEvent command = new MessagingProfileLoadFinishedEvent();
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.hidePickerLoading();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showPickerError(ErrorResponse.Code code) {
        MessagingProfileLoadErrorEvent command = new MessagingProfileLoadErrorEvent(code);
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showPickerError(code);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onPickerReset() {
        // onPickerReset is recorded as SubscribeUserStartedEvent.
        SubscribeUserStartedEvent command = new SubscribeUserStartedEvent();
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.onPickerReset();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCommunityError(ErrorResponse.Code code) {
        FavoriteCommunitiesLoadFailedEvent command = new FavoriteCommunitiesLoadFailedEvent(code);
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showCommunityError(code);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onCommunityCleared() {
        // onCommunityCleared is recorded as FirstMessageDialogLoadStartedEvent.
        FirstMessageDialogLoadStartedEvent command = new FirstMessageDialogLoadStartedEvent();
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.onCommunityCleared();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCommunitySaveError(ErrorResponse.Code code) {
        // The save error goes into SubscribeUserFailedEvent, which is built with u2.c_2.
        SubscribeUserFailedEvent command = new SubscribeUserFailedEvent(code);
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.showCommunitySaveError(code);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onCommunitySaved() {
        // onCommunitySaved is recorded as SubscribeUserFinishedEvent.
        SubscribeUserFinishedEvent command = new SubscribeUserFinishedEvent();
        mViewCommands.beforeApply(command);
        Set<CommunityPickerView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CommunityPickerView view : mViews) {
                view.onCommunitySaved();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Each nested event replays one picker view call through its a method; the pairs are fixed in
     * the methods above.
     */
    public class SubscribeUserStartedEvent extends ViewCommand<CommunityPickerView> {

        SubscribeUserStartedEvent() {
            super("onSubscribeUserStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.onPickerReset();
        }
    }

    public class SubscribeUserFailedEvent extends ViewCommand<CommunityPickerView> {

        public final ErrorResponse.Code code;

        SubscribeUserFailedEvent(ErrorResponse.Code code) {
            super("onSubscribeUserFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showCommunitySaveError(code);
        }
    }

    public class SubscribeUserFinishedEvent extends ViewCommand<CommunityPickerView> {

        SubscribeUserFinishedEvent() {
            super("onSubscribeUserFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.onCommunitySaved();
        }
    }

    public class FavoriteCommunitiesLoadSuccessEvent extends ViewCommand<CommunityPickerView> {

        /**
         * The list is held as passed, so later changes to it show when the command is applied
         * again.
         */
        public final List<CommunityWrapper> communities;

        FavoriteCommunitiesLoadSuccessEvent(List<CommunityWrapper> communities) {
            super("onFavoriteCommunitiesLoadSuccess", AddToEndStrategy.class);
            this.communities = communities;
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showCommunities(communities);
        }
    }

    public class FavoriteCommunitiesLoadFailedEvent extends ViewCommand<CommunityPickerView> {

        public final ErrorResponse.Code code;

        FavoriteCommunitiesLoadFailedEvent(ErrorResponse.Code code) {
            super("onFavoriteCommunitiesLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showCommunityError(code);
        }
    }

    public class RequestChatIdStartedEvent extends ViewCommand<CommunityPickerView> {

        RequestChatIdStartedEvent() {
            super("onRequestChatIdStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.onCommunitiesLoaded();
        }
    }

    public class RequestChatIdSuccessEvent extends ViewCommand<CommunityPickerView> {

        public final String chatId;

        RequestChatIdSuccessEvent(String chatId) {
            super("onRequestChatIdSuccess", OneExecutionStateStrategy.class);
            this.chatId = chatId;
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showCommunitySelected(chatId);
        }
    }

    public class FirstMessageDialogLoadStartedEvent extends ViewCommand<CommunityPickerView> {

        FirstMessageDialogLoadStartedEvent() {
            super("onFirstMessageDialogLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.onCommunityCleared();
        }
    }

    /**
     * message holds the chat id given to showCommunityProfile and is passed back as its second
     * argument.
     */
    public class FirstMessageDialogLoadSuccessEvent extends ViewCommand<CommunityPickerView> {

        public final Profile profile;
        public final String message;

        FirstMessageDialogLoadSuccessEvent(Profile profile, String message) {
            super("onFirstMessageDialogLoadSuccess", OneExecutionStateStrategy.class);
            this.profile = profile;
            this.message = message;
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showCommunityProfile(profile, message);
        }
    }

    public class FirstMessageDialogLoadFinishedEvent extends ViewCommand<CommunityPickerView> {

        FirstMessageDialogLoadFinishedEvent() {
            super("onFirstMessageDialogLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showCommunitiesLoading();
        }
    }


    /**
     * The Messaging load events reuse the tags "onProfileLoadSuccess", "onProfileLoadStarted",
     * "onProfileLoadError" and "onProfileLoadFinished" from ProfileViewDispatcher.
     */
    public class MessagingProfileLoadSuccessEvent extends ViewCommand<CommunityPickerView> {

        public final Profile profile;

        MessagingProfileLoadSuccessEvent(Profile profile) {
            super("onProfileLoadSuccess", AddToEndStrategy.class);
            this.profile = profile;
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showPickerProfile(profile);
        }
    }

    public class MessagingProfileLoadStartedEvent extends ViewCommand<CommunityPickerView> {

        MessagingProfileLoadStartedEvent() {
            super("onProfileLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showPickerLoading();
        }
    }

    public class MessagingProfileLoadErrorEvent extends ViewCommand<CommunityPickerView> {

        public final ErrorResponse.Code code;

        MessagingProfileLoadErrorEvent(ErrorResponse.Code code) {
            super("onProfileLoadError", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.showPickerError(code);
        }
    }

    public class MessagingProfileLoadFinishedEvent extends ViewCommand<CommunityPickerView> {

        MessagingProfileLoadFinishedEvent() {
            super("onProfileLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityPickerView view) {
            view.hidePickerLoading();
        }
    }
}
