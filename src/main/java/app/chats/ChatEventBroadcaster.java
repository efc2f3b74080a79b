/*
 * Wraps every ChatView call in a matching ViewCommand subclass, so that each call both reaches the
 * views attached now and is handed to the inherited viewCommands object. Each public method builds
 * its command from its own arguments and passes it to viewCommands.beforeApply. It returns early
 * if the inherited views collection is null or empty; otherwise it calls the same method on each
 * view and then passes the same command to afterApply. Each command's apply calls back the very
 * ChatView method whose wrapper created it, with the stored arguments, so replaying a command
 * repeats the original call. The inherited views and viewCommands are the only shared state, and
 * every wrapper keeps the order beforeApply, delivery, afterApply.
 */
package app.chats;

import com.dorsatix.android.data.chatapi.BaseMessage;
import com.dorsatix.android.data.chatapi.IChatsApi;
import com.dorsatix.android.data.crabapi.community.ChatRoom;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;

import viewstate.MvpViewState;
import viewstate.ViewCommand;
import strategy.EventMode;
import strategy.StickyEventMode;

import java.util.List;

/**
 * Forwards each call to the attached views and records it as a command,
 * so that views attached later can have it replayed.
 */
public class ChatEventBroadcaster extends MvpViewState<ChatView> implements ChatView {

    /**
     * Command recorded by showMessages; it keeps the message list so that a replay calls
     * showMessages again with the same list. It is an inner, non-static class, so each instance
     * also holds a reference to the enclosing broadcaster.
     */
    public class LoadHistorySuccessEvent extends ViewCommand<ChatView> {

        /**
         * The reference passed in is stored as is, not copied, so a later replay sees any changes
         * made to that list after the call.
         */
        public final List<? extends BaseMessage> messages;

        LoadHistorySuccessEvent(List<? extends BaseMessage> messages) {
            // The tag string passed to ViewCommand here does not match the view method name
            // showMessages, so searching for one will not find the other; the strategy class is
            // EventMode.
            super("onLoadHistorySuccess", EventMode.class);
            this.messages = messages;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showMessages(messages);
        }

    }

    /**
     * Template that every wrapper below follows: build the command, record it, deliver the call,
     * then report completion. For example, with two views attached, beforeApply runs once,
     * showMessages runs on each of the two views with the same list, and afterApply runs once.
     * With none attached, only beforeApply runs.
     */
    @Override
    public void showMessages(List<? extends BaseMessage> messages) {
        LoadHistorySuccessEvent event = new LoadHistorySuccessEvent(messages);
        // Recording happens before the null or empty check, so the command reaches viewCommands
        // even when no view is attached yet.
        viewCommands.beforeApply(event);
        // The early return also skips afterApply, so for a call made with no views, viewCommands
        // gets beforeApply for this command but never afterApply.
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showMessages(messages);
        }
        // Runs only after every attached view has received the call; if a view throws, the
        // exception leaves the method and this line is not reached.
        viewCommands.afterApply(event);
    }

    /**
     * Replays hideLoading; it has no fields because the call carries no arguments, so instances
     * differ only by identity.
     */
    public class LoadHistoryFinishedEvent extends ViewCommand<ChatView> {

        LoadHistoryFinishedEvent() {
            super("onLoadHistoryFinished", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.hideLoading();
        }

    }

    @Override
    public void hideLoading() {
        LoadHistoryFinishedEvent event = new LoadHistoryFinishedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.hideLoading();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays showLoading with no arguments; each call to the wrapper below still creates a fresh
     * instance.
     */
    public class LoadHistoryStartedEvent extends ViewCommand<ChatView> {

        LoadHistoryStartedEvent() {
            super("onLoadHistoryStarted", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.showLoading();
        }

    }

    @Override
    public void showLoading() {
        LoadHistoryStartedEvent event = new LoadHistoryStartedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showLoading();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showLoadError; it stores the error code so that a replay passes the same code.
     * Nothing here checks for null, so a null code is stored and replayed as null.
     */
    public class LoadHistoryFailedEvent extends ViewCommand<ChatView> {

        public final ErrorResponse.Code code;

        LoadHistoryFailedEvent(ErrorResponse.Code code) {
            super("onLoadHistoryFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showLoadError(code);
        }

    }

    @Override
    public void showLoadError(ErrorResponse.Code code) {
        LoadHistoryFailedEvent event = new LoadHistoryFailedEvent(code);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showLoadError(code);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showChatInfo; it stores all three arguments, including the join flag, so a
     * replay reproduces the exact call.
     */
    public class NeedJoinChatEvent extends ViewCommand<ChatView> {

        public final IChatsApi.ChatPassport passport;

        public final ChatRoom room;

        /**
         * A primitive, so its value is fixed at construction, while passport and room are
         * references shared with whatever the caller still holds.
         */
        public final boolean join;

        NeedJoinChatEvent(IChatsApi.ChatPassport passport, ChatRoom room, boolean join) {
            super("onNeedJoinChat", EventMode.class);
            this.passport = passport;
            this.room = room;
            this.join = join;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showChatInfo(passport, room, join);
        }

    }

    /**
     * Each attached view receives the same passport and room objects; none is copied per view.
     */
    @Override
    public void showChatInfo(IChatsApi.ChatPassport passport, ChatRoom room, boolean join) {
        NeedJoinChatEvent event = new NeedJoinChatEvent(passport, room, join);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showChatInfo(passport, room, join);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for addMessage, one instance per call, so a stream of incoming messages produces a
     * matching stream of commands handed to viewCommands.
     */
    public class MessageReceivedEvent extends ViewCommand<ChatView> {

        public final BaseMessage message;

        MessageReceivedEvent(BaseMessage message) {
            super("onMessageReceived", EventMode.class);
            this.message = message;
        }

        @Override
        public void apply(ChatView observer) {
            observer.addMessage(message);
        }

    }

    @Override
    public void addMessage(BaseMessage message) {
        MessageReceivedEvent event = new MessageReceivedEvent(message);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.addMessage(message);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for appendMessages; it has the same shape as LoadHistorySuccessEvent, but its apply
     * calls appendMessages instead of showMessages, so the two are not interchangeable when
     * editing.
     */
    public class LoadMoreHistorySuccessEvent extends ViewCommand<ChatView> {

        public final List<? extends BaseMessage> messages;

        LoadMoreHistorySuccessEvent(List<? extends BaseMessage> messages) {
            super("onLoadMoreHistorySuccess", EventMode.class);
            this.messages = messages;
        }

        @Override
        public void apply(ChatView observer) {
            observer.appendMessages(messages);
        }

    }

    /**
     * Same sequence as showMessages, but each view gets appendMessages with the stored list.
     */
    @Override
    public void appendMessages(List<? extends BaseMessage> messages) {
        LoadMoreHistorySuccessEvent event = new LoadMoreHistorySuccessEvent(messages);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.appendMessages(messages);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showChatError; it stores only an error code, like LoadHistoryFailedEvent, but
     * carries a different tag and calls a different view method.
     */
    public class SendMessageFailedEvent extends ViewCommand<ChatView> {

        public final ErrorResponse.Code code;

        SendMessageFailedEvent(ErrorResponse.Code code) {
            super("onSendMessageFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showChatError(code);
        }

    }

    @Override
    public void showChatError(ErrorResponse.Code code) {
        SendMessageFailedEvent event = new SendMessageFailedEvent(code);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showChatError(code);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays hideProgress; there are no arguments to store.
     */
    public class LoadMoreHistoryFinishedEvent extends ViewCommand<ChatView> {

        LoadMoreHistoryFinishedEvent() {
            super("onLoadMoreHistoryFinished", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.hideProgress();
        }

    }

    @Override
    public void hideProgress() {
        LoadMoreHistoryFinishedEvent event = new LoadMoreHistoryFinishedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.hideProgress();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays showProgress; apart from its class, only its tag string sets it apart from the other
     * commands without arguments.
     */
    public class LoadMoreHistoryStartedEvent extends ViewCommand<ChatView> {

        LoadMoreHistoryStartedEvent() {
            super("onLoadMoreHistoryStarted", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.showProgress();
        }

    }

    @Override
    public void showProgress() {
        LoadMoreHistoryStartedEvent event = new LoadMoreHistoryStartedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showProgress();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showChatRoom; it keeps passport and room but, unlike NeedJoinChatEvent, has no
     * join flag.
     */
    public class SyncChatSuccessEvent extends ViewCommand<ChatView> {

        public final IChatsApi.ChatPassport passport;

        public final ChatRoom room;

        SyncChatSuccessEvent(IChatsApi.ChatPassport passport, ChatRoom room) {
            super("onSyncChatSuccess", EventMode.class);
            this.passport = passport;
            this.room = room;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showChatRoom(passport, room);
        }

    }

    @Override
    public void showChatRoom(IChatsApi.ChatPassport passport, ChatRoom room) {
        SyncChatSuccessEvent event = new SyncChatSuccessEvent(passport, room);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showChatRoom(passport, room);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showRequestError; it carries the error code through to a replay unchanged.
     */
    public class LoadMoreHistoryFailedEvent extends ViewCommand<ChatView> {

        public final ErrorResponse.Code code;

        LoadMoreHistoryFailedEvent(ErrorResponse.Code code) {
            super("onLoadMoreHistoryFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showRequestError(code);
        }

    }

    @Override
    public void showRequestError(ErrorResponse.Code code) {
        LoadMoreHistoryFailedEvent event = new LoadMoreHistoryFailedEvent(code);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showRequestError(code);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showAlert, holding a single chat id string that is passed through unchanged.
     */
    public class RoomSentStateUpdatedEvent extends ViewCommand<ChatView> {

        public final String chatId;

        RoomSentStateUpdatedEvent(String chatId) {
            // Built with StickyEventMode rather than EventMode, as are SentStateUpdatedEvent,
            // MenuActionLoadSuccessEvent, MenuActionLoadFailedEvent and CancelNotificationEvent;
            // the strategy class is the only difference in how these are constructed.
            super("onRoomSentStateUpdated", StickyEventMode.class);
            this.chatId = chatId;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showAlert(chatId);
        }

    }

    @Override
    public void showAlert(String chatId) {
        RoomSentStateUpdatedEvent event = new RoomSentStateUpdatedEvent(chatId);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showAlert(chatId);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showSyncError, storing the error code for replay.
     */
    public class SyncChatFailedEvent extends ViewCommand<ChatView> {

        public final ErrorResponse.Code code;

        SyncChatFailedEvent(ErrorResponse.Code code) {
            super("onSyncChatFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showSyncError(code);
        }

    }

    @Override
    public void showSyncError(ErrorResponse.Code code) {
        SyncChatFailedEvent event = new SyncChatFailedEvent(code);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showSyncError(code);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays navigateBack; it stores nothing.
     */
    public class LeaveChatSuccessEvent extends ViewCommand<ChatView> {

        LeaveChatSuccessEvent() {
            super("onLeaveChatSuccess", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.navigateBack();
        }

    }

    @Override
    public void navigateBack() {
        LeaveChatSuccessEvent event = new LeaveChatSuccessEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.navigateBack();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays hideKeyboard; its class name and tag do not name the view method it calls, so go by
     * apply when tracing it.
     */
    public class SendMessageStartedEvent extends ViewCommand<ChatView> {

        SendMessageStartedEvent() {
            super("onSendMessageStarted", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.hideKeyboard();
        }

    }

    @Override
    public void hideKeyboard() {
        SendMessageStartedEvent event = new SendMessageStartedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.hideKeyboard();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays refreshChat with no arguments.
     */
    public class SendMessageFinishedEvent extends ViewCommand<ChatView> {

        SendMessageFinishedEvent() {
            super("onSendMessageFinished", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.refreshChat();
        }

    }

    @Override
    public void refreshChat() {
        SendMessageFinishedEvent event = new SendMessageFinishedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.refreshChat();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays onUserUnbanned and uses EventMode.
     */
    public class MenuActionLoadFinishedEvent extends ViewCommand<ChatView> {

        MenuActionLoadFinishedEvent() {
            super("onMenuActionLoadFinished", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.onUserUnbanned();
        }

    }

    @Override
    public void onUserUnbanned() {
        MenuActionLoadFinishedEvent event = new MenuActionLoadFinishedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.onUserUnbanned();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays onSyncFinished with no arguments.
     */
    public class SyncChatFinishedEvent extends ViewCommand<ChatView> {

        SyncChatFinishedEvent() {
            super("onSyncChatFinished", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.onSyncFinished();
        }

    }

    @Override
    public void onSyncFinished() {
        SyncChatFinishedEvent event = new SyncChatFinishedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.onSyncFinished();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for updateMessageStatus; it holds both the chat id and the SentStatus value, so a
     * replay applies the same status to the same id.
     */
    public class SentStateUpdatedEvent extends ViewCommand<ChatView> {

        public final String chatId;

        public final BaseMessage.SentStatus sentStatus;

        SentStateUpdatedEvent(String chatId, BaseMessage.SentStatus sentStatus) {
            // Uses StickyEventMode, like RoomSentStateUpdatedEvent.
            super("onSentStateUpdated", StickyEventMode.class);
            this.chatId = chatId;
            this.sentStatus = sentStatus;
        }

        @Override
        public void apply(ChatView observer) {
            observer.updateMessageStatus(chatId, sentStatus);
        }

    }

    /**
     * Each call builds its own command, so two updates for the same id produce two separate
     * commands in the order called.
     */
    @Override
    public void updateMessageStatus(String chatId, BaseMessage.SentStatus sentStatus) {
        SentStateUpdatedEvent event = new SentStateUpdatedEvent(chatId, sentStatus);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.updateMessageStatus(chatId, sentStatus);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays clearInput with no arguments.
     */
    public class SendMessageSuccessEvent extends ViewCommand<ChatView> {

        SendMessageSuccessEvent() {
            super("onSendMessageSuccess", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.clearInput();
        }

    }

    @Override
    public void clearInput() {
        SendMessageSuccessEvent event = new SendMessageSuccessEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.clearInput();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays showEmptyState; as with the other commands, the class name and tag do not follow the
     * view method name.
     */
    public class MenuActionLoadStartedEvent extends ViewCommand<ChatView> {

        MenuActionLoadStartedEvent() {
            super("onMenuActionLoadStarted", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.showEmptyState();
        }

    }

    @Override
    public void showEmptyState() {
        MenuActionLoadStartedEvent event = new MenuActionLoadStartedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showEmptyState();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays onChatClosed and stores nothing.
     */
    public class NeedInviteToPrivateChatEvent extends ViewCommand<ChatView> {

        NeedInviteToPrivateChatEvent() {
            super("onNeedInviteToPrivateChat", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.onChatClosed();
        }

    }

    @Override
    public void onChatClosed() {
        NeedInviteToPrivateChatEvent event = new NeedInviteToPrivateChatEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.onChatClosed();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays onSyncStarted with no arguments.
     */
    public class SyncChatStartedEvent extends ViewCommand<ChatView> {

        SyncChatStartedEvent() {
            super("onSyncChatStarted", EventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.onSyncStarted();
        }

    }

    @Override
    public void onSyncStarted() {
        SyncChatStartedEvent event = new SyncChatStartedEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.onSyncStarted();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Replays onUserBanned and uses StickyEventMode, whereas MenuActionLoadFinishedEvent, which
     * replays onUserUnbanned, uses EventMode.
     */
    public class MenuActionLoadSuccessEvent extends ViewCommand<ChatView> {

        MenuActionLoadSuccessEvent() {
            super("onMenuActionLoadSuccess", StickyEventMode.class);
        }

        @Override
        public void apply(ChatView observer) {
            observer.onUserBanned();
        }

    }

    @Override
    public void onUserBanned() {
        MenuActionLoadSuccessEvent event = new MenuActionLoadSuccessEvent();
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.onUserBanned();
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showBanError using StickyEventMode, while ShowUnbanErrorCommand, built for
     * showUnbanError, uses EventMode.
     */
    public class MenuActionLoadFailedEvent extends ViewCommand<ChatView> {

        public final ErrorResponse.Code code;

        MenuActionLoadFailedEvent(ErrorResponse.Code code) {
            super("onMenuActionLoadFailed", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showBanError(code);
        }

    }

    @Override
    public void showBanError(ErrorResponse.Code code) {
        MenuActionLoadFailedEvent event = new MenuActionLoadFailedEvent(code);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showBanError(code);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Command for showToast; the stored string is passed to the view unchanged.
     */
    public class CancelNotificationEvent extends ViewCommand<ChatView> {

        public final String chatId;

        CancelNotificationEvent(String chatId) {
            super("cancelNotification", StickyEventMode.class);
            this.chatId = chatId;
        }

        @Override
        public void apply(ChatView observer) {
            observer.showToast(chatId);
        }

    }

    @Override
    public void showToast(String chatId) {
        CancelNotificationEvent event = new CancelNotificationEvent(chatId);
        viewCommands.beforeApply(event);
        if (views == null || views.isEmpty()) return;
        for (ChatView listener : views) {
            listener.showToast(chatId);
        }
        viewCommands.afterApply(event);
    }

    /**
     * Follows the same pattern as the commands above, but its tag equals the view method name
     * showUnbanError.
     */
    public class ShowUnbanErrorCommand extends ViewCommand<ChatView> {
        public final ErrorResponse.Code code;

        ShowUnbanErrorCommand(ErrorResponse.Code code) {
            super("showUnbanError", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(ChatView mvpView) {
            mvpView.showUnbanError(code);
        }
    }

    /**
     * Same sequence as the other wrappers; the braces around the early return do not change
     * behaviour.
     */
    @Override
    public void showUnbanError(ErrorResponse.Code code) {
        ShowUnbanErrorCommand command = new ShowUnbanErrorCommand(code);
        viewCommands.beforeApply(command);
        if (views == null || views.isEmpty()) {
            return;
        }
        for (ChatView mvpView : views) {
            mvpView.showUnbanError(code);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Command for showGeoCode; it stores the GeoCodeMock reference so that a replay passes the
     * same object.
     */
    public class ShowGeoCodeCommand extends ViewCommand<ChatView> {
        public final GeoCodeMock geoCode;

        ShowGeoCodeCommand(GeoCodeMock geoCode) {
            super("showGeoCode", EventMode.class);
            this.geoCode = geoCode;
        }

        @Override
        public void apply(ChatView mvpView) {
            mvpView.showGeoCode(geoCode);
        }
    }

    /**
     * A null geoCode is neither checked nor rejected here; it is stored in the command and reaches
     * each view as is.
     */
    @Override
    public void showGeoCode(GeoCodeMock geoCode) {
        ShowGeoCodeCommand command = new ShowGeoCodeCommand(geoCode);
        viewCommands.beforeApply(command);
        if (views == null || views.isEmpty()) {
            return;
        }
        for (ChatView mvpView : views) {
            mvpView.showGeoCode(geoCode);
        }
        // Reached only when at least one view was attached and none of them threw.
        viewCommands.afterApply(command);
    }
}
